package com.dranoto.sg.stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.dranoto.sg.logic.PacketHandler;

/**
 * The stand-in server's answers to the events of the in-game screens (city tabs, pages, NPC
 * talk, slot grid, chat, battle and its replay). A plain rule of its own, kept in memory per
 * role: a battle round is computed from the command it is sent and the units it keeps.
 */
class InGame {

    static final String[] CHANNELS = {"世", "区", "", "", "派", "商"};
    static final int[] ALERT_BITS = {8, 1, 0, 0, 2, 4};
    /** The city list: entry i + 1 is a place (kind 1: 713 its page, 500 a battle) or a person (2: 715, 205 the talk of that id). */
    static final String[] PLACES = {"城内", "城外", "使者"};
    static final int[] KINDS = {1, 1, 2};
    /** The map panel's exits: {direction, map}, each but the one to the map the role is on. */
    static final int[][] EXITS = {{1, 39}, {3, 1}, {2, 40}};
    /** The reward corner's kinds, offered in turn, one after the other is taken: 1 and 2 take 1023, 3 1171, 5 91. */
    static final int[] REWARDS = {1, 2, 3, 5};
    /** Tab 2's slots and the slot grid's 2072 (0 the bag, 1 the store): event 210 or 2072 with the index opens its page. */
    static final String[] SLOTS = {"背包", "仓库", "装备", "技能书"};
    static final String[] ITEMS = {"金创药", "大还丹"};
    static final int[] HEALS = {30, 80};
    static final String[][] SKILLS = {{"强击", "三倍攻击，耗法力10"}, {"治疗", "恢复气血30"}};

    /** What the stand-in keeps for a role beyond its identity. */
    static class Hero {
        int map = 1, reward, seenChat, exp;
        boolean guided;
        Battle battle;
        List<Battle> done = new ArrayList<>();

        /** A level for each 30 points of experience (the city shows what the next one still needs). */
        int level() {
            return 1 + exp / 30;
        }

        int rewardKind() {
            return reward < REWARDS.length ? REWARDS[reward] : 0;
        }
    }

    static class Unit {
        int id = -1, kind, hp, maxHp, mp, maxMp, atk, def, x, y;
        String name;
        int[] skills = new int[4];

        Unit copy() {
            Unit u = new Unit();
            u.id = id; u.kind = kind; u.hp = hp; u.maxHp = maxHp; u.mp = mp; u.maxMp = maxMp;
            u.atk = atk; u.def = def; u.x = x; u.y = y; u.name = name; u.skills = skills.clone();
            return u;
        }
    }

    static class Battle {
        int room;
        String rival;
        Unit[] units = new Unit[10];
        int[] command;             // mode, target, amount of the command the next poll plays
        List<Unit[]> before = new ArrayList<>();
        List<byte[]> rounds = new ArrayList<>();
        byte[] end;                // the RESULT its last round carried
        int result = -1;           // -1 running, 0 lost, 1 won
        int recommends;
    }

    static class Message {
        int id, channel;
        String speaker, body;
    }

    final Map<GameServerStandIn.Role, Hero> heroes = new HashMap<>();
    final List<Message> chat = new ArrayList<>();
    int nextRoom = 1, nextMessage = 101;   // chat messages and skills are both touched with 1020: message ids stand above the skills'

    Hero hero(GameServerStandIn.Role role) {
        return heroes.computeIfAbsent(role, k -> new Hero());
    }

    /** The city's tabs, slot grid and chat lines, sent with every city answer. */
    void city(GameServerStandIn.Answer ans, GameServerStandIn.Role role) throws IOException {
        Hero h = hero(role);
        DataOutputStream d = ans.begin();
        d.writeByte(1);
        d.writeByte(1);
        d.writeByte(1);
        d.writeByte(1);
        d.writeByte(h.rewardKind());
        d.writeInt(h.reward + 1);
        gbk(d, role.name);
        gbk(d, "技能");
        d.writeByte(SLOTS.length);
        for (int i = 0; i < SLOTS.length; i++) {
            d.writeInt(i + 1);
            d.writeInt(i);
            d.writeByte(i + 1);
            gbk(d, SLOTS[i]);
        }
        int n = 0;
        for (int[] e : EXITS) {
            n += e[1] != h.map ? 1 : 0;
        }
        d.writeByte(n);
        for (int[] e : EXITS) {
            if (e[1] != h.map) {
                d.writeByte(e[0]);
                d.writeInt(e[1]);
                d.writeByte(e[0]);
                gbk(d, "地图" + e[1]);
            }
        }
        d.writeByte(2);
        for (int i = 1; i <= 2; i++) {
            d.writeInt(i);
            d.writeByte(i);
            d.writeShort(0);
            d.writeShort(i * 30);
            gbk(d, SKILLS[i - 1][0]);
            gbk(d, SKILLS[i - 1][1]);
        }
        ans.end(PacketHandler.TABS);
        d = ans.begin();
        // slots 2, 9, 10 and 11 without an event: reward, chat, channel, speak (the client's own)
        int[][] grid = {{1000, 0, 0}, {2072, 0, 0}, {0, 0, 0}, {3001, 0, 0}, {717, 0, 0}, {100, 0, 0},
                {205, 3, -1}, {1020, 0, 0}, {2072, 1, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}};
        String[] labels = {"人物", "背包", "领奖", "活动", "技能", "刷新", "使者", "公告", "仓库", "聊天", "频道", "发言"};
        d.writeByte(grid.length);
        for (int i = 0; i < grid.length; i++) {
            d.writeShort(grid[i][0]);
            d.writeInt(grid[i][1]);
            d.writeInt(grid[i][2]);
            d.writeInt(0);
            d.writeInt(0);
            d.writeInt(0);
            d.writeShort(1);
            gbk(d, labels[i]);
        }
        ans.end(PacketHandler.SLOTS);
        chat(ans, h, false);
    }

    /**
     * The tutorial, after the SHOW that enters the city (which ends any guide): a new role is
     * first led to tap the first place of tab 1 (event 713, id 1).
     */
    GameServerStandIn.Answer guide(GameServerStandIn.Answer ans, GameServerStandIn.Role role) throws IOException {
        Hero h = hero(role);
        DataOutputStream d = ans.begin();
        d.writeByte(h.guided ? 0 : 2);
        d.writeByte(1);
        d.writeShort(109);
        d.writeShort(25);
        d.writeShort(60);
        d.writeShort(18);
        d.writeShort(h.guided ? 0 : 713);
        d.writeInt(h.guided ? 0 : 1);
        d.writeInt(0);
        gbk(d, h.guided ? "" : "点击城内查看");
        return ans.end(PacketHandler.GUIDE);
    }

    /** Answers an in-game event, or null when it is not one of these screens'. */
    byte[] answer(GameServerStandIn server, GameServerStandIn.Answer ans, GameServerStandIn.Role role, GameServerStandIn.Request q) throws IOException {
        Hero h = hero(role);
        String name = role.name;
        switch (q.action) {
            case 713:
            case 715:
                if (q.a < 1 || q.a > PLACES.length || KINDS[q.a - 1] != (q.action == 713 ? 1 : 2)) {
                    return ans.notice("这里没有").bytes();
                }
                h.guided = true;
                return guide(page(ans.show(110, q.action), PLACES[q.a - 1], 100, new Object[][] {
                        {10, 1, q.action == 713 ? "你在地图" + h.map + "。" : "在地图" + h.map + "等你，找我对话。", 0},
                        {70, 1, "返回城中", 100, 1}}), role).bytes();
            case 1000:
                return page(ans.show(110, 1000), name, "新名字", 100, new Object[][] {
                        {10, 1, "等级 " + h.level() + "  经验 " + h.exp, 0},
                        {10, 1, "胜 " + wins(h) + " 场", 0},
                        {10, 1, "新名字:", 0},
                        {30, 0, "", 0, 8},
                        {50, 1, "改名", 1001, 1},
                        {70, 1, "登出", 9090, 1},
                        {70, 1, "返回", 100, 1}}).bytes();
            case 1001:
                if (q.a1.length() == 0 || q.a1.length() > 8) {
                    return ans.notice("名字须为1到8个字").bytes();
                }
                role.name = q.a1;
                return guide(server.city(ans, role).show(1, 0), role).notice("改名成功").bytes();
            case 3001:
                return dialog(ans, 3, "今日活动: 城外讨伐盗贼", "前往", "详情", 500, 2, 713, 2).bytes();
            case 2072:
            case 210: {
                if (q.a < 0 || q.a >= SLOTS.length) {
                    return ans.notice("没有这一格").bytes();
                }
                List<Object[]> lines = new ArrayList<>();
                for (int i = 0; q.a == 0 && i < ITEMS.length; i++) {
                    lines.add(new Object[] {10, 1, ITEMS[i] + ": 恢复气血" + HEALS[i], 0});
                }
                for (int i = 0; q.a == 3 && i < SKILLS.length; i++) {
                    lines.add(new Object[] {10, 1, SKILLS[i][0] + ": " + SKILLS[i][1], 0});
                }
                if (lines.isEmpty()) {
                    lines.add(new Object[] {10, 1, "空空如也", 0});
                }
                lines.add(new Object[] {70, 1, "返回", 100, 1});
                return page(ans.show(310, q.action), SLOTS[q.a], 100, lines.toArray(new Object[0][])).bytes();
            }
            case 700:
            case 705:
                if (h.battle == null) {
                    return ans.notice("不在战斗中").bytes();
                }
                return page(ans.show(110, q.action), q.action == 700 ? "物品" : "招将", 0, q.action == 700
                        ? new Object[][] {{70, 1, ITEMS[0] + " (" + HEALS[0] + ")", 0, HEALS[0]},
                                {70, 1, ITEMS[1] + " (" + HEALS[1] + ")", 0, HEALS[1]}}
                        : new Object[][] {{70, 1, "张飞", 0, 1}, {70, 1, "赵云", 0, 2}}).bytes();
            case 717:
            case 1020:
                for (Message m : chat) {
                    if (m.id == q.a) {
                        return ans.notice(m.speaker + ": " + m.body).bytes();
                    }
                }
                if (q.a == 0) {
                    return dialog(ans, 9, "公告: 城外盗贼出没，各位小心。", "确定", "", 100, 0, 0, 0).bytes();
                }
                return ans.notice(q.a == 1 || q.a == 2 ? SKILLS[q.a - 1][0] + ": " + SKILLS[q.a - 1][1] : "暂无消息!").bytes();
            case 1023:
            case 1171:
            case 91: {
                // the event names the kind on offer; 1023 and 91 also name the reward's number
                int kind = h.rewardKind();
                if (kind == 0 || q.action != (kind == 3 ? 1171 : kind == 5 ? 91 : 1023) || q.action != 1171 && q.a != h.reward + 1) {
                    return ans.notice("没有可领取的奖励").bytes();
                }
                h.reward++;
                h.exp += 10;
                return server.city(ans, role).notice("领取成功，经验+10").bytes();
            }
            case 201:
                for (int[] e : EXITS) {
                    if (e[0] == q.a && e[1] != h.map) {
                        h.map = e[1];
                        return guide(server.city(ans, role).show(1, 0), role).bytes();
                    }
                }
                return ans.notice("此路不通").bytes();
            case 205:
                return talk(ans, q.a, q.b);
            case 66:
                return chat(ans, h, true).bytes();
            case 260: {
                if (q.a1.length() == 0 || q.a >= CHANNELS.length || CHANNELS[q.a].length() == 0) {
                    return ans.notice("此频道不能发言!").bytes();
                }
                Message m = new Message();
                m.id = nextMessage++;
                m.channel = q.a;
                m.speaker = name;
                m.body = q.a1;
                chat.add(m);
                if (chat.size() > 40) {
                    chat.remove(0);
                }
                return chat(ans, h, true).bytes();
            }
            case 500:
                if (q.a == 1 || q.a == 2) {
                    h.guided = true;
                    return start(ans, h, name, q.a).bytes();
                }
                return ans.notice("暂未开放").bytes();
            case 508:
                if (h.battle == null || h.battle.result >= 0) {
                    return ans.notice("战斗已结束").bytes();
                }
                h.battle.command = new int[] {q.b, q.r, q.s};
                return waiting(ans).bytes();
            case 505:
                if (h.battle == null || h.battle.command == null) {
                    return waiting(ans).bytes();
                }
                return play(ans, h).bytes();
            case 559:
                return replay(ans, h, q.a, q.b);
            case 595:
            case 596:
                return replay(ans, h, q.action == 595 ? q.a : q.b, q.action == 595 ? 1 : q.a);
            case 560:
            case 561:
            case 562:
            case 563:
                for (Battle b : h.done) {
                    if (b.room == q.a) {
                        b.recommends++;
                        return ans.notice("已记录 (" + b.recommends + ")").bytes();
                    }
                }
                return ans.notice("录像不存在").bytes();
            case 564:
            case 4168:
                h.battle = null;
                return guide(server.city(ans, role).show(1, 0), role).bytes();
        }
        return null;
    }

    GameServerStandIn.Role roleOf(GameServerStandIn server, GameServerStandIn.Role role) {
        return role;
    }

    int wins(Hero h) {
        int n = 0;
        for (Battle b : h.done) {
            n += b.result == 1 ? 1 : 0;
        }
        return n;
    }

    /** A pop-up whose right button sends confirm (a), the left one of type 3 cancel (b). */
    GameServerStandIn.Answer dialog(GameServerStandIn.Answer ans, int type, String body, String right, String left, int confirm, int a, int cancel, int b) throws IOException {
        DataOutputStream d = ans.begin();
        d.writeByte(type);
        gbk(d, body);
        gbk(d, right);
        gbk(d, left);
        d.writeShort(confirm);
        d.writeInt(a);
        for (int i = 0; i < 4; i++) {
            d.writeInt(0);
        }
        d.writeShort(cancel);
        d.writeInt(b);
        for (int i = 0; i < 4; i++) {
            d.writeInt(0);
        }
        return ans.end(PacketHandler.DIALOG);
    }

    GameServerStandIn.Answer page(GameServerStandIn.Answer ans, String title, int back, Object[][] lines) throws IOException {
        return page(ans, title, "", back, lines);
    }

    /** Lines of {type, flag, text, command, value}: type 10 text, 70 a touchable line; prompt titles its fields' dialog. */
    GameServerStandIn.Answer page(GameServerStandIn.Answer ans, String title, String prompt, int back, Object[][] lines) throws IOException {
        DataOutputStream d = ans.begin();
        gbk(d, title);
        gbk(d, prompt);
        d.writeUTF("n_page.sgp");
        d.writeByte(0);
        d.writeShort(back);
        for (int i = 0; i < 5; i++) {
            d.writeInt(0);
        }
        d.writeShort(lines.length);
        for (Object[] l : lines) {
            d.writeByte((Integer) l[0]);
            d.writeByte((Integer) l[1]);
            gbk(d, (String) l[2]);
            d.writeShort((Integer) l[3]);
            d.writeInt(l.length > 4 ? (Integer) l[4] : 0);
            for (int i = 0; i < 4; i++) {
                d.writeInt(0);
            }
        }
        return ans.end(PacketHandler.PAGE);
    }

    /** The helper's talk: 3 offers a task (two options), 31 tells it (next), 32 ends (close). */
    byte[] talk(GameServerStandIn.Answer ans, int id, int option) throws IOException {
        int next = id == 3 ? (option == 0 ? 31 : option == 1 ? -1 : 3) : id == 31 ? 32 : -1;
        if (next < 0) {
            return ans.show(1, 0).bytes();
        }
        ans.show(205, 205);
        DataOutputStream d = ans.begin();
        d.writeShort(next);
        d.writeByte(next == 3 ? 2 : next == 31 ? 1 : 0);
        gbk(d, "任务帮助使者");
        gbk(d, "");
        d.writeUTF("n_helper.sgp");
        d.writeUTF("");
        gbk(d, next == 3 ? "城外有盗贼出没，你愿意去讨伐吗?" : next == 31 ? "点城外的战斗即可出征。" : "祝你好运!");
        gbk(d, "");
        String[] options = next == 3 ? new String[] {"接受任务", "离开"} : new String[] {next == 31 ? "继续" : "离开"};
        d.writeByte(options.length);
        for (String o : options) {
            gbk(d, o);
        }
        return ans.end(PacketHandler.TALK).bytes();
    }

    GameServerStandIn.Answer chat(GameServerStandIn.Answer ans, Hero h, boolean seen) throws IOException {
        DataOutputStream d = ans.begin();
        int from = Math.max(0, chat.size() - 40), alert = 0;
        d.writeByte(chat.size() - from);
        for (int i = from; i < chat.size(); i++) {
            Message m = chat.get(i);
            d.writeInt(m.id);
            d.writeByte(m.channel);
            gbk(d, "[" + CHANNELS[m.channel] + "]");
            gbk(d, m.speaker);
            gbk(d, ": " + m.body);
            if (m.id > h.seenChat) {
                alert |= ALERT_BITS[m.channel];
            }
        }
        d.writeByte(alert);
        if (seen) {
            h.seenChat = nextMessage - 1;
        }
        return ans.end(PacketHandler.CHAT);
    }

    static Unit unit(int id, String name, int kind, int hp, int mp, int atk, int def, int x, int y) {
        Unit u = new Unit();
        u.id = id; u.name = name; u.kind = kind; u.hp = u.maxHp = hp; u.mp = u.maxMp = mp;
        u.atk = atk; u.def = def; u.x = x; u.y = y;
        return u;
    }

    /** A battle at place 1 (two bandits) or 2 (three): the role's unit is 6, the other side 0-5. */
    GameServerStandIn.Answer start(GameServerStandIn.Answer ans, Hero h, String name, int place) throws IOException {
        Battle b = h.battle = new Battle();
        b.room = nextRoom++;
        b.rival = "盗贼";
        for (int i = 0; i < 10; i++) {
            b.units[i] = new Unit();
        }
        b.units[6] = unit(1, name, 1, 100 + 10 * h.level(), 30, 20, 5, 180, 120);
        b.units[6].skills = new int[] {1, 2, 0, 0};
        for (int i = 0; i < place + 1; i++) {
            b.units[i] = unit(7 + i, "盗贼" + (i + 1), 2, 40, 0, 12, 3, 30, 80 + 40 * i);
        }
        ans.show(95, 0);
        units(battle(ans.begin(), b, 0, 0), b.units);
        return ans.end(PacketHandler.BATTLE);
    }

    DataOutputStream battle(DataOutputStream d, Battle b, int replay, int round) throws IOException {
        gbk(d, b.units[6].name);
        gbk(d, b.rival);
        d.writeByte(0);
        d.writeByte(6);
        d.writeInt(0);
        d.writeByte(replay);
        d.writeShort(round);
        d.writeShort(b.rounds.size());
        d.writeInt(b.room);
        for (int i = 0; i < 8; i++) {
            d.writeShort(136 + i);
        }
        return d;
    }

    static void units(DataOutputStream d, Unit[] units) throws IOException {
        for (int i = 0; i < 10; i++) {
            Unit u = units[i];
            d.writeInt(u.id > 0 && u.hp > 0 ? u.id : -1);
            if (u.id > 0 && u.hp > 0) {
                gbk(d, u.name);
                gbk(d, "");
                d.writeByte(u.kind);
                d.writeByte(0);
                d.writeShort(i);
                d.writeInt(u.hp);
                d.writeInt(u.maxHp);
                d.writeInt(u.mp);
                d.writeInt(u.maxMp);
                for (int k = 0; k < 4; k++) {
                    d.writeShort(u.skills[k]);
                }
                d.writeInt(u.id);
                d.writeShort(i);
                d.writeShort(u.x);
                d.writeShort(u.y);
            }
        }
    }

    /** No action yet: the client waits and polls. */
    GameServerStandIn.Answer waiting(GameServerStandIn.Answer ans) throws IOException {
        DataOutputStream d = round(ans, new byte[0], 0);
        for (int i = 0; i < 10; i++) {
            d.write(new byte[11]);
        }
        return ans.end(PacketHandler.ROUND);
    }

    DataOutputStream round(GameServerStandIn.Answer ans, byte[] actions, int count) throws IOException {
        DataOutputStream d = ans.begin();
        d.writeByte(count);
        d.write(actions);
        return d;
    }

    /**
     * The round: the role's unit (6) acts (1 attack: 2 atk - def; 2 skill: 3 atk - def for 10 mp;
     * 3 item: heals the amount; 4 flee; 5 defend: halves the damage taken; 6 persuade: a target
     * below a third of its hp leaves; 7 a general joins), then every other living unit hits the
     * first living unit of the other side. The battle ends when a side has no living unit.
     */
    GameServerStandIn.Answer play(GameServerStandIn.Answer ans, Hero h) throws IOException {
        Battle b = h.battle;
        Unit[] u = b.units;
        Unit[] before = new Unit[10];
        for (int i = 0; i < 10; i++) {
            before[i] = u[i].copy();
        }
        int mode = b.command[0], target = Math.max(0, Math.min(9, b.command[1])), amount = b.command[2];
        b.command = null;
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(list);
        ByteArrayOutputStream segment = null;
        int count = 0;
        boolean defend = false, fled = false;
        Unit me = u[6];
        switch (mode) {
            case 1:
            case 2:
                if (mode == 2 && (me.mp < 10 || amount == 2)) {
                    int heal = amount == 2 && me.mp >= 10 ? Math.min(30, me.maxHp - me.hp) : 0;
                    me.mp -= heal > 0 ? 10 : 0;
                    me.hp += heal;
                    count += action(d, 6, 6, 3, 0, heal > 0 ? "治疗" : "法力不足", 6, heal);
                } else if (u[target].hp > 0) {
                    me.mp -= mode == 2 ? 10 : 0;
                    count += hit(d, u, 6, target, mode == 2 ? 3 : 2, mode, amount, false);
                }
                break;
            case 3: {
                int heal = Math.min(amount, u[target].maxHp - u[target].hp);
                u[target].hp += heal;
                count += action(d, 6, target, 3, 0, "物品", target, heal);
                break;
            }
            case 4:
                fled = true;
                count += action(d, 6, 6, 4, 0, "", 6, 0);
                break;
            case 5:
                defend = true;
                count += action(d, 6, 6, 5, 0, "防御", 6, 0);
                break;
            case 6:
                if (u[target].hp > 0 && u[target].hp * 3 < u[target].maxHp) {
                    int hp = u[target].hp;
                    u[target].hp = 0;
                    count += action(d, 6, target, 6, 0, "招降成功", target, -hp);
                } else {
                    count += action(d, 6, target, 6, 0, "招降失败", target, 0);
                }
                break;
            case 7:
                for (int i = 7; i < 10; i++) {
                    if (u[i].hp <= 0) {
                        u[i] = unit(100 + amount, amount == 1 ? "张飞" : "赵云", 1, 80, 0, 18, 4, 180, 30 * i - 130);
                        segment = new ByteArrayOutputStream();
                        DataOutputStream s = new DataOutputStream(segment);
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        units(new DataOutputStream(body), u);
                        s.writeShort(PacketHandler.UNITS);
                        s.writeInt(body.size());
                        body.writeTo(s);
                        count += action(d, 6, i, 7, i, "招将", i, 0);
                        break;
                    }
                }
                break;
        }
        for (int i = 0; i < 10 && !fled; i++) {
            if (i == 6 || u[i].hp <= 0 || alive(u, i < 6 ? 6 : 0) < 0) {
                continue;
            }
            count += hit(d, u, i, alive(u, i < 6 ? 6 : 0), 1, 1, 0, defend);
        }
        if (fled || alive(u, 0) < 0 || alive(u, 6) < 0) {
            b.result = alive(u, 0) < 0 && !fled ? 1 : 0;
        }
        for (int i = 0; i < 10; i++) {
            d.writeByte(u[i].id > 0 ? 1 : 0);
            d.writeShort(u[i].id > 0 && u[i].hp > 0 ? i : -1);
            d.writeInt(u[i].hp);
            d.writeInt(u[i].mp);
        }
        if (segment != null) {
            DataOutputStream s = ans.begin();
            segment.writeTo(s);
            ans.end(PacketHandler.SEGMENT);
        }
        round(ans, list.toByteArray(), count);
        ans.end(PacketHandler.ROUND);
        b.before.add(before);
        b.rounds.add(ans.part.toByteArray());
        if (b.result >= 0) {
            h.exp += b.result * 20;
            h.done.add(b);
            d = ans.begin();
            d.writeByte(b.result);
            d.writeByte(1);
            d.writeInt(b.room);
            d.writeByte(0);
            d.writeInt(0);
            d.writeByte(0);
            String[] lines = {b.result == 1 ? "战斗胜利! 经验+20" : fled ? "你逃跑了" : "战斗失败", "1"};
            d.writeByte(lines.length);
            for (String l : lines) {
                gbk(d, l);
            }
            // the role's side, with the experience each unit gained
            for (int i = 6; i < 10; i++) {
                boolean in = b.units[i].id > 0;
                d.writeByte(in ? i : -1);
                gbk(d, in ? "+" + b.result * 20 : "");
            }
            ans.end(PacketHandler.RESULT);
            b.end = ans.part.toByteArray();
        }
        return ans;
    }

    static int alive(Unit[] u, int from) {
        for (int i = from; i < from + (from == 0 ? 6 : 4); i++) {
            if (u[i].id > 0 && u[i].hp > 0) {
                return i;
            }
        }
        return -1;
    }

    static int hit(DataOutputStream d, Unit[] u, int from, int to, int times, int kind, int skill, boolean halve) throws IOException {
        int damage = Math.max(1, u[from].atk * times - u[to].def);
        if (halve && to >= 6) {
            damage = Math.max(1, damage / 2);
        }
        damage = Math.min(damage, u[to].hp);
        u[to].hp -= damage;
        return action(d, from, to, kind, skill, kind == 2 ? "强击" : "", to, -damage);
    }

    static int action(DataOutputStream d, int x, int y, int z, int effect, String caption, int unit, int change) throws IOException {
        d.writeByte(x);
        d.writeByte(y);
        d.writeByte(z);
        d.writeInt(effect);
        gbk(d, caption);
        d.writeByte(1);
        d.writeByte(unit);
        d.writeInt(change);
        return 1;
    }

    /** Round n of a finished battle of this role, played from the units it started with; the last one ends on its result. */
    byte[] replay(GameServerStandIn.Answer ans, Hero h, int room, int n) throws IOException {
        for (Battle b : h.done) {
            if (b.room == room) {
                n = Math.max(1, Math.min(n, b.rounds.size()));
                ans.show(95, 0);
                units(battle(ans.begin(), b, 1, n), b.before.get(n - 1));
                ans.end(PacketHandler.BATTLE);
                DataOutputStream d = ans.begin();
                d.write(b.rounds.get(n - 1));
                ans.end(PacketHandler.ROUND);
                if (n == b.rounds.size()) {
                    ans.begin().write(b.end);
                    ans.end(PacketHandler.RESULT);
                }
                return ans.bytes();
            }
        }
        return ans.notice("录像不存在").bytes();
    }

    static void gbk(DataOutputStream d, String text) throws IOException {
        GameServerStandIn.gbk(d, text);
    }
}
