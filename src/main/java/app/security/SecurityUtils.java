/*
 * Static helpers for an app process: device probes (CPU info, root indicators, hooking-framework
 * classes), deletion of files and directory trees, small text-file I/O, an hour stamp, random
 * numbers, and a reversible character-shift cipher. deleteDirectory and deleteFile call each other
 * to walk a tree, and deletePath picks between them. encrypt and decrypt each rebuild the key from
 * GameConfig.serverUrl plus GameConfig.userName, so both fields must hold the same values between
 * the two calls for a round trip to work.
 */
package app.security;

import com.dranoto.sg.LwsgActivity;
import com.dranoto.sg.config.GameConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class SecurityUtils {
    /**
     * Shared generator used only by randomInt; randomDigits creates its own instance on each call.
     */
    private static Random mRandom = new Random();

    /**
     * Runs cat on /proc/cpuinfo as a child process and joins its output lines, lower-cased and
     * with no separator between them; an IOException is swallowed and leaves the text empty.
     */
    public static boolean isIntelCpu() {
        String cpuInfo = "";
        try {
            String[] cmds = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cpuinfobuilder = new ProcessBuilder(cmds);
            Process process = cpuinfobuilder.start();
            StringBuffer sb = new StringBuffer();
            String line;
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            cpuInfo = sb.toString().toLowerCase();
        } catch (IOException ex) {
        }
        if (cpuInfo.contains("intel") || cpuInfo.contains("")) {
            return true;
        }
        return false;
    }

    public static void exitApp() {
        // The counter is decremented before killProcess because the process ends at that call.
        LwsgActivity.decrementCounter();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Deletes the tree under path depth first: files go through deleteFile and subdirectories
     * recurse. The first failure stops the loop and returns false, and the entries not yet reached
     * stay in place. Returns false if path is missing or is not a directory.
     */
    public static boolean deleteDirectory(String path) {
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            return false;
        }
        boolean flag = true;
        File[] files = file.listFiles();
        int i = 0;
        while (i < files.length) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
            i++;
        }
        if (!flag) {
            return false;
        }
        // The directory itself is removed only after all of its entries, since File.delete fails
        // on a non-empty directory.
        return file.delete();
    }

    /**
     * Returns false for a missing path or for a directory, so directories must go through
     * deleteDirectory.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (!file.isFile() || !file.exists()) {
            return false;
        }
        return file.delete();
    }

    /**
     * Returns false when nothing exists at path; otherwise it dispatches on whether the path is a
     * file.
     */
    public static boolean deletePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return deleteFile(path);
        }
        return deleteDirectory(path);
    }

    /**
     * Formats the current time in the default time zone as ten digits in yyyyMMddHH order, using a
     * 24-hour hour; if an exception occurs, the initial empty string is returned.
     */
    public static String getHourStamp() {
        String str = "";
        try {
            long time = System.currentTimeMillis();
            Date date = new Date(time);
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH");
            str = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Keeps the first and last characters and replaces the span between them with end; null and
     * strings of at most two characters come back unchanged.
     */
    public static String maskMiddle(String str) {
        if (str == null || str.length() <= 2) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str);
        String end = "";
        for (int i = 0; i < sb.length() - 2; i++) {
            end += "";
        }
        return sb.replace(1, sb.length() - 1, end).toString();
    }

    public static int randomInt(int range) {
        // Returns a value in [0, range); nextInt throws IllegalArgumentException when range is not
        // positive.
        return mRandom.nextInt(range);
    }

    /**
     * Each of the len characters is drawn uniformly from the ten decimal digits; a len of zero or
     * less yields an empty string.
     */
    public static String randomDigits(int len) {
        int i;
        Random random = new Random();
        String str = new String();
        for (i = 0; i < len; i++) {
            str = str + "1234567890".charAt(random.nextInt(10));
        }
        return str;
    }

    public static boolean isRooted() {
        String buildTags = null;
        boolean bool = false;
        try {
            // SystemProperties is hidden from the public SDK, so it is reached by reflection; any
            // failure is swallowed and falls through to the file check.
            Class localClass = Class.forName("android.os.SystemProperties");
            Object obj = localClass.getMethod("get", String.class).invoke(null, "ro.secure");
            if (obj != null) {
                buildTags = (String) obj;
            }
        } catch (Throwable localThrowable) {
        }
        if ((buildTags != null) && ("0".equals(buildTags))) {
            return true;
        }
        // If ro.secure is not "0", the device counts as rooted when any of these su locations
        // exists; the loop stops at the first hit.
        String[] SUPath = {"/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"};
        for (String path : SUPath) {
            File f = new File(path);
            if (f.exists()) {
                bool = true;
                break;
            }
        }
        return bool;
    }

    /**
     * Probes the system class loader for two hooking-framework classes. A ClassNotFoundException
     * on either class means not installed. A class that loads but cannot be instantiated still
     * counts as present, as does a successful instantiation of the second class.
     */
    public static boolean isXposedInstalled() {
        try {
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedHelpers").newInstance();
        } catch (InstantiationException e1) {
            e1.printStackTrace();
            return true;

        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
            return true;

        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
            return false;
        }

        try {
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge").newInstance();
            return true;
        } catch (InstantiationException e) {
            e.printStackTrace();
            return true;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String encrypt(String str) {
        // The key is the server URL followed by the user name; decrypt must build the identical
        // string.
        String key = GameConfig.serverUrl + GameConfig.userName;
        return encryptWithKey(str, key);
    }

    // Reverses encryptWithKey by subtracting the key characters again.
    public static String decrypt(String str) {
        // Char subtraction wraps modulo 65536 just as the addition in encryptWithKey does, so each
        // character is restored exactly. For example, 100 shifted by a key character of 60 becomes
        // 160, and subtracting 60 gives 100 again.
        String key = GameConfig.serverUrl + GameConfig.userName;
        try {
            char[] keys = key.toCharArray();
            int keys_len = keys.length;
            char[] actuals = str.toCharArray();
            int actuals_len = actuals.length;
            for (int i = 0; i < actuals_len; i++) {
                actuals[i] -= keys[i % keys_len];
            }
            str = new String(actuals);
        } catch (Exception e) {
            System.out.println("==Debug sanguo_decrypt error: sourceString=" + str);
            System.out.println("==Debug sanguo_decrypt error: " +  e.getMessage());
        }
        return str;
    }


    /**
     * Strips every hyphen, comma and equals sign; a null input throws NullPointerException.
     */
    public static String removeSeparators(String str) {
        String result = str;
        result = result.replace("-","");
        result = result.replace(",","");
        result = result.replace("=","");
        return result;
    }

    // Shifts each character of str by a character of key.
    public static String encryptWithKey(String str, String key) {
        // Adds key[i % key length] to each character, cycling the key, so with a three-character
        // key the fourth character reuses the first key character. On any exception the input is
        // printed and returned unchanged; actuals_len is declared outside the try so the catch
        // block can print it.
        int actuals_len = 0;
        try {
            char[] keys = key.toCharArray();
            int keys_len = keys.length;
            char[] actuals = str.toCharArray();
            actuals_len = actuals.length;
            for (int i = 0; i < actuals_len; i++) {
                actuals[i] += keys[i % keys_len];
            }
            str = new String(actuals);
        } catch (Exception e) {
            System.out.println("== sanguo_encrypt error: pass_ori=[" + str + "] sourceString=[" + str.toString() + "" + actuals_len);
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Returns the first line of fileFolderPath/fileName, or the empty string when the file is
     * missing. It returns null when the file is empty, because readLine returns null at end of
     * stream. If opening or reading fails, it returns the preset "0".
     */
    public static String readFirstLine(String fileFolderPath, String fileName) {
        String pInfo = "";
        try{
            String readStr = "0";
            String path = fileFolderPath + "/" + fileName;
            if (!new File(path).exists()) {
                return pInfo;
            }

            File readFile = new File(path);
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(readFile));
                readStr = br.readLine();
                br.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            pInfo = readStr;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pInfo;
    }

    /**
     * Creates the folder if needed, then writes strContent followed by a line separator, appending
     * or overwriting as isAppend says; an IOException is printed, not thrown.
     */
    public static void writeToFile(String fileFolderPath, String fileName, String strContent, boolean isAppend) {
        try {
            boolean isDic = true;
            File dirfile = new File(fileFolderPath);
            if (!dirfile.exists() && !dirfile.isDirectory()) {
                if (dirfile.mkdirs()) {
                    System.out.println("");
                    isDic = true;
                } else {
                    isDic = false;
                    System.out.println("");
                }
            }

            // Writes when the folder already existed (isDic stays true) or when mkdirs succeeded;
            // if mkdirs failed, the write is skipped.
            if (isDic || dirfile.exists()) {
                File fout = new File(fileFolderPath, fileName);
                FileWriter writer = new FileWriter(fout, isAppend);

                BufferedWriter bw = new BufferedWriter(writer);
                bw.write(strContent);
                bw.newLine();
                bw.close();
                writer.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks base 305, 306 or 307 by stackCount and steps by 3 per count, so the codes for the
     * three stack counts interleave. For example, count 4 with stackCount 2 gives 306 + 9 = 315.
     * Counts above 15 are treated as 1, and any other stackCount returns 356.
     */
    public static int getSlotCode(int count, int stackCount) {
        int adjust = count>15?1:count;
        if (stackCount == 1) {
            return 305 + (adjust -1)*3;
        } else if (stackCount == 2) {
            return 306 + (adjust -1)*3;
        } else if (stackCount == 3) {
            return 307 + (adjust -1)*3;
        } else {
            return 356;
        }
    }

    /**
     * Counts below 10 map to 239 + count, and counts from 10 to 15 map to 289 + count, so 12 gives
     * 301. Larger counts give 240, the same code as count 1.
     */
    public static int getDigitCode(int count) {
        if (count < 10) {
            return 239 + count;
        } else if (count < 16) {
            return 289 + count;
        } else {
            return 240;
        }

      }
}
