/*
 * Runs game networking on one background thread: game actions go out as signed, AES-encrypted
 * POSTs through OkHttp, and queued resource files are fetched with HttpURLConnection into local
 * stores. scheduleSync stores one request in fields and sets pendingLc. The run loop polls those
 * fields and pendingRequests, calls sendRequest for a game request before taking any download, and
 * sleeps between passes. sendRequest builds headers and a comma-joined signed body, derives a
 * per-request key from random digits, posts, may retry once through scheduleSync, and hands the
 * decrypted reply to the PacketHandler. Progress and failures are shared through isConnecting,
 * pendingLc and GameState fields.
 */
package com.dranoto.sg.config;

import app.security.SecurityUtils;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.dranoto.sg.LwsgActivity;
import com.dranoto.sg.logic.GameController;
import com.dranoto.sg.logic.GameState;
import com.dranoto.sg.logic.LogicConstants;
import com.dranoto.sg.logic.PacketHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * The same instance is the worker thread's Runnable and the lock taken by sendRequest and by each
 * download, so a send and a download never overlap.
 */
public class HttpRequestWorker implements Runnable {
    // placeholder key, replace with the real 16-byte key
    public static byte[] cipherKey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Milliseconds taken by the first pass through the send branch of run; stays 0 until a pass
     * takes at least 1 ms, and is sent in place of payloadB for request type 3.
     */
    private static int firstLatency = 0;
    /**
     * Content type of each encrypted POST body; the body itself is AES output.
     */
    public static final MediaType markdownMediaType;

    static {
        markdownMediaType = MediaType.get("text/x-markdown; charset=utf-8");
    }

    GameController owner;
    public boolean isConnecting;
    private PacketHandler listener;
    /**
     * Download queue whose keys are file names appended to GameState.downloadBaseUrl; run reads
     * only the keys, takes one per pass and removes it whether or not the download worked.
     */
    public Hashtable pendingRequests;
    
    Thread workerThread;
    ConnectionWatcher connectionMonitor;
    
    private final OkHttpClient httpClient;
    
    /**
     * The arguments of the single queued game request, set by scheduleSync and read by run; a
     * second call before run sends overwrites the first.
     */
    int requestType;
    int partA;
    int partB;
    int countR;
    int paramS;
    int paramT;
    String payloadA;
    String payloadB;
    String payloadC;
    
    Random random;
    /**
     * True while a game request waits in the fields above; run serves it before any download, and
     * sendRequest clears it only when it does not retry.
     */
    boolean pendingLc;
    /**
     * Pause of run between passes: 500 ms right after scheduleSync, 1000 ms after each served
     * request or download.
     */
    public int sleepInterval;
    /**
     * Counts finished sends and download attempts, successful or not.
     */
    public int attemptCount;
    /**
     * Retry counter for sendRequest: at 0 a failed send is retried once and the counter becomes 1;
     * a failure at 1 resets it to 0 and gives up.
     */
    public int connectTimes;
    
    /**
     * Connection and streams of the current download; run closes any left from an earlier pass
     * before opening the next.
     */
    public HttpURLConnection connection;
    public DataInputStream input;
    public DataOutputStream output;
    
    public HttpRequestWorker(GameController owner, PacketHandler listener) {
        this.pendingRequests = new Hashtable();
        this.isConnecting = false;
        this.sleepInterval = 1000;
        this.attemptCount = 0;
        this.connectTimes = 0;
        this.random = new Random();
        this.pendingLc = false;
        this.connection = null;
        this.input = null;
        this.output = null;
        
        // Game requests bypass any system proxy; connecting may take up to 15 s and each read or
        // write up to 30 s.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.proxy(Proxy.NO_PROXY);
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.connectTimeout(15L, TimeUnit.SECONDS);
        this.httpClient = clientBuilder.build();
        this.owner = owner;
        this.listener = listener;
        // The worker thread is only created here; scheduleSync starts it, so queued downloads wait
        // until the first game request is scheduled.
        if (this.workerThread == null) {
            this.workerThread = new Thread(this);
        }
        if (this.connectionMonitor == null) {
            // The watcher's thread runs from construction on; sendRequest arms it with
            // start(owner) and disarms it with stop() around each send.
            this.connectionMonitor = new ConnectionWatcher();
            try {
                this.connectionMonitor.thread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the shared GameState socket and its streams, each in its own try so a failure on one
     * still closes the rest; called at the start of each send.
     */
    private void closeStreams() {
        try {
            if (GameState.in != null) {
                GameState.in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (GameState.out != null) {
                GameState.out.close();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            if (GameState.socket != null) {
                GameState.socket.close();
            }
        } catch (IOException e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Copies the stream into a byte array in 1024-byte chunks until read returns -1, then closes
     * the stream in every case. A read error yields null instead of partial data; an empty stream
     * yields a zero-length array.
     */
    public static byte[] readStreamFully(DataInputStream inputStream) {
        ByteArrayOutputStream buffer = null;
        try {
            buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            while (true) {
                int length = inputStream.read(chunk);
                if (length == -1) {
                    break;
                }
                buffer.write(chunk, 0, length);
            }
            return buffer.toByteArray();
        } catch (Exception ex) {
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (Exception ex2) {
                }
            }
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }
        return null;
    }
    
    /**
     * Reads one byte at a time into a buffer that grows by 4096 bytes when full, e.g. after byte
     * 4096 it becomes 8192 bytes, then returns an exact-size copy at end of stream. Returns null
     * for a null stream or on any read error; the stream is left open.
     */
    public static byte[] readBytesSlow(InputStream inStream) {
        int index,i;
        if (inStream == null) {
            return null;
        }
        byte[] data = new byte[4096];
        int size = 4096;
        index = 0;
        while (true) {
            try {
            	int ch = inStream.read();
            	if (ch != -1) {
            		data[index] = (byte) ch;
                    index++;
                    if (index == size) {
                    	size += 4096;
                        byte[] expanded = new byte[size];
                        for (i = 0; i < index; i++) {
                        	expanded[i] = data[i];
                        }
                        data = expanded;
                    }
            	}else {
            		byte[] result = new byte[index];
            		System.arraycopy(data, 0, result, 0, index);
            		return result;
            	}
                
            } catch (Exception e) {
            	return null;
            }
        }
    }
    
    /**
     * Sends one game request and handles its reply while holding this object's lock, and always
     * returns 1; outcomes are reported through retry, GameState fields and notices. A null payload
     * string throws inside the inner try, which counts as a failed send without retry.
     */
    private int sendRequest(final int action, int partAVal, int partBVal, int rVal, final int sVal, final int tVal, final String payloadParamA, final String payloadParamB, final String payloadParamC, final String targetUrl) {
        String url = targetUrl;
        AesCipher.KeySize keySize = AesCipher.KeySize.Bits192;
        synchronized (this) {
            GameState.init();
            this.isConnecting = true;
            // The server path gets the suffix SS; with a null targetUrl the url stays null,
            // Request.Builder.url throws and the send ends as a failure.
            if (targetUrl != null) {
                url = targetUrl + "SS";
            }
            this.connectionMonitor.start(owner);
            closeStreams();
            // 1 when the server answered with a successful response
            int success = 0;
            // 1 when the request has to be sent once more
            int retry = 0;
            byte[] responseData = null;
            try {
                // Five random digits 0-9, e.g. 3,0,7,1,9, are joined into secStr "30719", sent in
                // the Content-Size header and reused below to derive the per-request key.
                byte[] secBytes = new byte[5];
                String secStr = "";
                for (int i = 0; i < secBytes.length; i++) {
                    secBytes[i] = (byte) this.random.nextInt(10);
                    secStr = secStr + secBytes[i];
                }
                long startTime = System.currentTimeMillis();
                this.owner.lastEventTime = System.currentTimeMillis() - startTime;

                try {
                    GameState.init();
                    // The channel id is fixed to 620 before it is read into the cln-cid header and
                    // the version string.
                    LogicConstants.clientChannelId = 620;
                    // actId lies in 90000-99999; it is sent encrypted in act-id and also added
                    // into the fourth field of the signed prefix.
                    int actId = SecurityUtils.randomInt(10000) + 90000;
                    Headers.Builder headers = new Headers.Builder();
                    headers.add("header-v", "158");
                    headers.add("Connection", "Keep-Alive");
                    headers.add("sg-userid", "" + this.owner.canvas.gameState.userId);
                    headers.add("act-id", "" + SecurityUtils.encryptWithKey("" + actId, NetConfig.encType));
                    headers.add("cln-ver", "158");
                    headers.add("cln-cid", "" + LogicConstants.clientChannelId);
                    headers.add("imei", "" + SecurityUtils.encryptWithKey("" + NetConfig.imei, NetConfig.encType));
                    headers.add("cln-enc", "" + NetConfig.encType);
                    headers.add("socket", "1");
                    headers.add("m", URLEncoder.encode(NetConfig.model, "UTF-8"));
                    headers.add("Content-Size", secStr);
                    headers.add("https-session", "" + this.owner.canvas.gameState.playerName);
                    headers.add("https-s", "" + startTime);
                    long currentTime = System.currentTimeMillis();
                    // version joins the send time, 158, encType, channel id, platform and build
                    // tag with dashes.
                    String version = currentTime + "-158-" + NetConfig.encType + "-" + LogicConstants.clientChannelId + "-"
                            + NetConfig.platform + "-" + LogicConstants.buildTag;
                    // The signed prefix lists version, user id, player name, the sum
                    // action+actId+partA+partB (e.g. 2+90123+5+7 = 90137), the numeric arguments
                    // and the three payload lengths, each followed by a comma.
                    StringBuilder builder = new StringBuilder().append(version).append(",")
                            .append(this.owner.canvas.gameState.userId).append(",").append(this.owner.canvas.gameState.playerName).append(",")
                            .append(action + actId + partAVal + partBVal).append(",").append(partAVal)
                            .append(",").append(partBVal).append(",").append(rVal)
                            .append(",").append(sVal).append(",");
                    String sizes = builder.append(tVal).append(",").append(payloadParamA.length())
                            .append(",").append(payloadParamB.length()).append(",")
                            .append(payloadParamC.length()).append(",").toString();
                    // Content-Sizes carries the character length of that prefix; with the three
                    // payload lengths inside it, this marks where each part of signData starts.
                    headers.add("Content-Sizes", "" + sizes.length());
                    String signData = new StringBuilder().append(sizes).append(payloadParamA).append(payloadParamB)
                            .append(payloadParamC).toString();
                    try {
                        // md5 is taken over the URL-encoded signData followed by "|", the salt,
                        // "HQ|" and currentTime; if this throws, an empty md5 header is sent
                        // instead.
                        headers.add("md5", LwsgActivity.md5(URLEncoder.encode(signData
                                + "|" + NetConfig.salt + "HQ|" + currentTime, "utf-8").getBytes("utf-8")));
                    } catch (Exception e) {
                        headers.add("md5", "");
                    }
                    byte[] body = signData.getBytes("utf-8");

                    // the request key is derived from the shared key and the random digits sent in "Content-Size"
                    byte[] key = cipherKey.clone();
                    // Each digit d becomes a shift 9-d, so digit 3 gives 6 and digit 9 gives 0,
                    // which skips that swap.
                    byte[] shifts = new byte[5];
                    for (int i = 0; i < 5; i++) {
                        shifts[i] = (byte) (9 - secBytes[i]);
                    }
                    // swap and invert each pair of bytes
                    for (int i = 0; i + 1 < key.length; i += 2) {
                        // Values are 255 minus the byte, cast back to a byte, e.g. key[0]=10 and
                        // key[1]=20 become 235 and 245.
                        byte tmp = (byte) (255 - key[i]);
                        key[i] = (byte) (255 - key[i + 1]);
                        key[i + 1] = tmp;
                    }
                    // swap the first byte of each 10-byte block with the bytes picked by the digits
                    for (int start = 0; start + 10 < key.length; start += 10) {
                        // With a 16-byte key only the block at 0 meets start+10 < 16, and nonzero
                        // shifts stay within 1-9, so e.g. digit 3 swaps key[0] with key[6]; the
                        // five swaps run in digit order.
                        for (int k = 0; k < 5; k++) {
                            if (shifts[k] != 0) {
                                byte tmp = key[start];
                                key[start] = key[start + shifts[k]];
                                key[start + shifts[k]] = tmp;
                            }
                        }
                    }
                    // The request body is encrypted with the derived key, while the reply below is
                    // decrypted with the unmodified cipherKey.
                    byte[] encrypted = new AesCipher(keySize, key).encrypt(body);
                    headers.add("User-Agent", NetConfig.userAgent);
                    GameState.init();
                    Headers headerList = headers.build();
                    RequestBody requestBody = RequestBody.create(markdownMediaType, encrypted);
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.removeHeader("User-Agent");
                    requestBuilder.url(url);
                    CacheControl.Builder cacheBuilder = new CacheControl.Builder();
                    cacheBuilder.noCache();
                    // noCache makes OkHttp ask for a fresh response rather than a cached one.
                    Request.Builder cachedBuilder = requestBuilder.cacheControl(cacheBuilder.build());
                    // headers(headerList) replaces every header set so far on the builder, so the
                    // User-Agent taken from NetConfig is the one sent.
                    cachedBuilder.headers(headerList);
                    cachedBuilder.post(requestBody);
                    Request request = cachedBuilder.build();

                    Response response = null;
                    boolean networkError = false;
                    try {
                        response = this.httpClient.newCall(request).execute();
                        // On screen 20 any answer, successful status or not, sets stateResponded.
                        if (this.owner.canvas.gameState.screenId == 20) {
                            this.owner.canvas.gameState.stateResponded = true;
                        }
                        if (response.isSuccessful()) {
                            GameState.init();
                            responseData = response.body().bytes();
                            success = 1;
                            try {
                                // onFirstResponse runs once per process, guarded by the static
                                // flag; if it throws, networkError is set and the retry rule below
                                // applies.
                                if (!GameState.firstResponseHandled) {
                                    this.owner.canvas.gameState.onFirstResponse();
                                    GameState.firstResponseHandled = true;
                                }
                            } catch (Exception e) {
                                networkError = true;
                            }
                        } else {
                            GameState.init();
                            // An HTTP error status is retried once: connectTimes goes from 0 to 1
                            // with retry set, and the next failure resets it to 0 without retry.
                            if (this.connectTimes < 1) {
                                this.connectTimes++;
                                retry = 1;
                            } else {
                                this.connectTimes = 0;
                            }
                        }
                    } catch (Exception e) {
                        networkError = true;
                    }

                    // Network errors follow the same one-retry rule; response may still be null
                    // here and then appears as null in the message.
                    if (networkError) {
                        try {
                            String errorMsg = "\u8054\u7f51\u5f02\u5e38" + response
                                    + "   connect_times=" + this.connectTimes
                                    + " hasWaitLC=" + this.pendingLc
                                    + "  isConnecting=" + this.isConnecting
                                    + "  sg_net_wait=" + this.owner.canvas.gameState.busy;
                            GameState.init();
                            if (this.connectTimes < 1) {
                                this.connectTimes++;
                                retry = 1;
                            } else {
                                this.connectTimes = 0;
                                retry = 0;
                            }
                            GameState.netStatus = "OK!";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // The body is closed on each path without a network error, including
                            // unsuccessful statuses.
                            response.body().close();
                        } catch (Exception e) {
                        }
                        GameState.netStatus = "OK!";
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                // Failures outside the inner try record the exception text in netStatus, prefixed
                // with 2.
                GameState.netStatus = "2" + ex.toString();
                ex.printStackTrace();
            }

            this.attemptCount++;
            this.isConnecting = false;
            // A retry re-queues the same arguments through scheduleSync; run then resets the pause
            // to 1000 ms, so the retry goes out about 1 s later on its next pass.
            if (retry != 0) {
                GameState.init();
                scheduleSync(action, partAVal, partBVal, rVal, sVal, tVal, payloadParamA, payloadParamB, payloadParamC);
            } else {
                GameState.init();
                // On a final failure failCount grows; while busy, counts below 3 after the
                // increment show encodedBytesG0, and from 3 on networkErrorText is shown and
                // netErrorFlag is set.
                if (success == 0) {
                    this.owner.canvas.gameState.failCount++;
                    if (this.owner.canvas.gameState.busy) {
                        if (this.owner.canvas.gameState.failCount < 3) {
                            this.owner.canvas.gameState.showNotice(LogicConstants.encodedBytesG0);
                        } else {
                            this.owner.canvas.gameState.showNotice(LogicConstants.networkErrorText);
                            this.owner.canvas.gameState.netErrorFlag = 1;
                        }
                    }
                }
                // Clearing pendingLc ends the request; busy is cleared whether the send worked or
                // not.
                this.owner.canvas.gameState.busy = false;
                this.pendingLc = false;
            }
            this.connectionMonitor.stop();
            if (success != 0 && responseData != null) {
                // Only a successful reply with data is decrypted and passed to the PacketHandler,
                // still inside the lock.
                byte[] packet = new AesCipher(keySize, cipherKey).decrypt(responseData);
                this.listener.processPacket(packet);
                this.owner.canvas.gameState.busy = false;
            }
        }
        return 1;
    }
    
    /**
     * Queues one game request by storing the arguments and setting pendingLc, then returns 0 at
     * once without sending. It starts the worker thread on first use; start() on a thread that has
     * ended throws IllegalThreadStateException, so calls must come before or while run is looping.
     */
    public int scheduleSync(int actionType, int partAVal, int partBVal, int rVal, int sVal, int tVal, String paramA, String paramB, String paramC){
    	 this.requestType = actionType;
         this.partA = partAVal;
         this.partB = partBVal;
         this.countR = rVal;
         this.paramS = sVal;
         this.paramT = tVal;
         this.payloadA = paramA;
         this.payloadB = paramB;
         this.payloadC = paramC;
         this.sleepInterval = 500;
         this.pendingLc = true;
         if (!this.workerThread.isAlive()) {
             this.workerThread.start();
         }
         return 0;
    }

    @Override
    public void run() {
        // Loops until the canvas reports finished, doing at most one send or one download per pass
        // and sleeping sleepInterval ms after each pass.
        while (!this.owner.canvas.finished) {
            if ((this.pendingLc || this.pendingRequests.size() > 0) && !this.isConnecting) {
                if (this.pendingLc) {
                    // altServerUrl replaces startUrl when it has more than 2 characters.
                    String url = GameState.startUrl;
                    String altUrl = GameState.altServerUrl;
                    if (altUrl != null && altUrl.length() > 2) {
                        url = GameState.altServerUrl;
                    }
                    long startTime = System.currentTimeMillis();
                    if (this.requestType == 3) {
                        this.payloadB = "" + firstLatency;
                    }
                    // While requests are suspended and not resumed nothing is sent and pendingLc
                    // stays set, so the same request is tried again on each pass about 1 s apart.
                    if (GameState.suspendRequests && !GameState.resumeRequests) {
                        synchronized (this) {}
                    } else {
                        sendRequest(this.requestType, this.partA, this.partB, this.countR, this.paramS, this.paramT,
                                this.payloadA, this.payloadB, this.payloadC, url);
                    }
                    // The measured time includes the whole sendRequest call, and any retry
                    // scheduled inside it.
                    if (firstLatency == 0) {
                        firstLatency = (int) (System.currentTimeMillis() - startTime);
                    }
                    this.sleepInterval = 1000;
                } else {
                    // Takes whichever key the Hashtable enumerates first, which need not be the
                    // order of insertion.
                    String name = (String) this.pendingRequests.keys().nextElement();
                    String baseUrl = GameState.downloadBaseUrl;
                    synchronized (this) {
                        try {
                            // Streams and connection left from the previous download are closed
                            // and cleared first.
                            if (this.output != null) {
                                this.output.close();
                                this.output = null;
                            }
                            if (this.input != null) {
                                this.input.close();
                                this.input = null;
                            }
                            if (this.connection != null) {
                                this.connection.disconnect();
                                this.connection = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            this.isConnecting = true;
                            try {
                                this.connection = (HttpURLConnection) new URL(baseUrl + name).openConnection();
                                // The download is a plain GET to downloadBaseUrl plus the file
                                // name, with X-Online-Host set to downloadHost.
                                this.connection.setRequestProperty("X-Online-Host", GameState.downloadHost);
                                this.connection.setRequestMethod("GET");
                                this.connection.setRequestProperty("User-Agent",
                                        "Profile/MIDP-1.0 Configuration/CLDC-1.0");
                                this.connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                                // Only status 200 stores data; any other status or error leaves
                                // the stores unchanged, and the name is still dropped from the
                                // queue below, so it is not fetched again.
                                if (this.connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                    byte[] data = readStreamFully(this.input = new DataInputStream(this.connection.getInputStream()));
                                    int length = data.length;
                                    // the file name prefix selects the local store
                                    String store = "sg_other";
                                    // A name shorter than 2 characters throws here and is caught
                                    // below.
                                    String prefix = name.substring(0, 2);
                                    // a_ and i_ go to sg_item, b_, h_ and f_ to sg_fight, n_ or
                                    // any name starting nz_ to sg_head, e.g. nz_12.png, and all
                                    // others to sg_other.
                                    if (!prefix.equals("a_") && !prefix.equals("i_")) {
                                        if (!prefix.equals("b_") && !prefix.equals("h_") && !prefix.equals("f_")) {
                                            if (prefix.equals("n_") || name.startsWith("nz_")) {
                                                store = "sg_head";
                                            }
                                        } else {
                                            store = "sg_fight";
                                        }
                                    } else {
                                        store = "sg_item";
                                    }
                                    // The data is written under its file name, then the game state
                                    // refreshes its images.
                                    GameState.getCachedSession(store).write(name, data);
                                    this.owner.canvas.gameState.updateImages();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (this.output != null) {
                                        this.output.close();
                                    }
                                    if (this.input != null) {
                                        this.input.close();
                                    }
                                    if (this.connection != null) {
                                        this.connection.disconnect();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        this.attemptCount++;
                        this.isConnecting = false;
                    }
                    // Removal happens after every attempt, outside the lock.
                    this.pendingRequests.remove(name);
                    this.sleepInterval = 1000;
                }
            }
            try {
                Thread.sleep(this.sleepInterval);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
