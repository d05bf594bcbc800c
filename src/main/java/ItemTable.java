/*
 * Maps an item id to its equip slot, icon, tier, name, stat bonuses, description text, price,
 * durability, staff skill code and the job codes that may equip or use it, and carries out a used
 * item's effect in battle. Most lookups start from getSlotGroup, which folds each block of 20 ids
 * into one even group number; that group then selects the slot, the type label, the icon sheet and
 * the id list, while getIconIndex picks the picture inside the sheet. getStatBonuses feeds both
 * getItemDescription and getItemPrice. The job strings from getRequiredJobs and getUseJobs are
 * matched with one '@'-wrapped substring test in canEquip, matchesJob, canUseConsumable and
 * matchesUseJob. The state touched lives in other classes: icon sheets are cached in static
 * BattleScreen fields, and applyItemEffect changes Actor fields, BattleScreen.messageTimer and the
 * unit lists, calls battle.setState and reads BattleScreen.popupCursor, which must already hold a
 * valid choice when an orb is used.
 */
import javax.microedition.lcdui.Image;

/**
 * Static lookup tables keyed by item id, with no state of their own. Each kind of item owns one
 * block of 20 ids (see getSlotGroup). A new id must be added to every switch here, because
 * unlisted ids fall back to defaults: an empty name, icon 0, tier 0, durability 30, zero stats
 * and no allowed job. It must also fall inside the range that getItemIdsByType builds for its
 * group.
 */
public class ItemTable {
    // 获取装备槽类型
    int getEquipSlot(int itemId) {
        // The slot depends only on the group, so every id in one block of 20 shares a slot. For
        // example, id 245 gives group (245 / 20) * 2 = 24 and slot 0, and id 125 gives group 12
        // and slot 2. The returned numbers are the indices that getEquipSlotName turns into
        // labels.
        int group = getSlotGroup(itemId);
        switch (group) {
            // Groups 4 and 10 both return slot 4, and groups 12 and 14 both return slot 2, so two
            // kinds of item share each of those slots.
            case 4: return 4;    // 盔甲
            // Groups 6, 24, 26, 28 and the staff groups 30, 32 and 34 all return slot 0, the same
            // set of groups canUseItem accepts as weapons.
            case 6: return 0;    // 弓
            case 8: return 1;    // 盾牌
            case 10: return 4;   // 法袍
            case 12: return 2;   // 帽子
            case 14: return 2;   // 头盔
            case 18: return 3;   // 项链
            case 20: return 6;   // 戒指
            case 22: return 5;   // 鞋子
            case 24: return 0;   // 枪
            case 26: return 0;   // 剑
            case 28: return 0;   // 斧
            case 30: case 32: case 34: return 0; // 法杖
            // Group 0 (ids 0 to 19) and any group without a case, such as 2 or 16, return -1,
            // which getEquipSlotName turns into an empty string.
            default: return -1;
        }
    }

    // 道具图标在所属分组图片中的序号
    int getIconIndex(int itemId) {
        // Gives the index of the item's icon in its group's sheet (see getItemIcon), from 0 to 7,
        // and up to 8 in group 0. Several ids share an icon, and any unlisted id returns 0, the
        // same as a listed icon 0.
        switch (itemId) {
            // Ids 0 to 8 map straight to icons 0 to 8 of the group 0 sheet, which is why that
            // sheet alone reaches index 8.
            case 0: return 0;   case 1: return 1;   case 2: return 2;   case 3: return 3;
            case 4: return 4;   case 5: return 5;   case 6: return 6;   case 7: return 7;
            case 8: return 8;
            // In the armour block the icons do not follow the ids: 40, 48 and 49 all draw icon 5,
            // and 41 and 50 both draw icon 3.
            case 40: return 5;  case 41: return 3;  case 42: return 2;  case 43: return 4;
            case 44: return 1;  case 45: return 0;  case 46: return 6;  case 47: return 7;
            case 48: return 5;  case 49: return 5;  case 50: return 3;  case 51: return 4;
            case 52: return 0;  case 53: return 1;  case 54: return 7;
            case 60: return 0;  case 61: return 0;  case 62: return 0;  case 63: return 1;
            case 64: return 2;  case 65: return 3;  case 66: return 4;  case 67: return 5;
            case 68: return 6;  case 69: return 7;
            case 80: return 0;  case 81: return 1;  case 82: return 2;  case 83: return 3;
            case 84: return 4;  case 85: return 5;  case 86: return 6;  case 87: return 7;
            case 100: return 0; case 101: return 1; case 102: return 2; case 103: return 3;
            case 104: return 4; case 105: return 5; case 106: return 6; case 107: return 7;
            // Ids 108 to 114 reuse the pictures of 101 to 107, one for one: 108 and 101 both give
            // icon 1, and 114 and 107 both give icon 7.
            case 108: return 1; case 109: return 2; case 110: return 3; case 111: return 4;
            case 112: return 5; case 113: return 6; case 114: return 7;
            case 120: return 0; case 121: return 1; case 122: return 2; case 123: return 3;
            case 124: return 3; case 125: return 4; case 126: return 5; case 127: return 1;
            case 128: return 2; case 129: return 5; case 130: return 4; case 131: return 4;
            case 132: return 5;
            case 140: return 5; case 141: return 4; case 142: return 6; case 143: return 2;
            case 144: return 0; case 145: return 1; case 146: return 3; case 147: return 7;
            case 148: return 5; case 149: return 4; case 150: return 2; case 151: return 1;
            case 152: return 0; case 153: return 6; case 154: return 3;
            case 180: return 0; case 181: return 1; case 182: return 2; case 183: return 3;
            case 184: return 4; case 185: return 5; case 186: return 6; case 187: return 7;
            // Ids 200 to 203 share icon 0, 206 to 208 share icon 3 and 212 to 214 share icon 6, so
            // several rings look alike.
            case 200: return 0; case 201: return 0; case 202: return 0; case 203: return 0;
            case 204: return 1; case 205: return 2; case 206: return 3; case 207: return 3;
            case 208: return 3; case 209: return 4; case 210: return 5; case 211: return 5;
            case 212: return 6; case 213: return 6; case 214: return 6;
            case 220: return 0; case 221: return 1; case 222: return 2; case 223: return 3;
            case 224: return 4; case 225: return 5; case 226: return 6; case 227: return 7;
            case 228: return 1; case 229: return 5; case 230: return 3; case 231: return 0;
            case 232: return 6; case 233: return 7;
            case 240: return 0; case 241: return 0; case 242: return 0; case 243: return 0;
            case 244: return 1; case 245: return 2; case 246: return 2; case 247: return 3;
            case 248: return 4; case 249: return 5; case 250: return 6; case 251: return 7;
            case 260: return 0; case 261: return 0; case 262: return 1; case 263: return 2;
            case 264: return 3; case 265: return 3; case 266: return 4; case 267: return 4;
            case 268: return 6; case 269: return 5; case 270: return 7;
            case 280: return 0; case 281: return 0; case 282: return 0; case 283: return 1;
            case 284: return 1; case 285: return 2; case 286: return 3; case 287: return 4;
            case 288: return 5; case 289: return 6; case 290: return 7;
            // Staff ids run from 300 to 330 across groups 30 and 32, and getItemIcon returns the
            // one staff sheet for both groups, so these indices are positions in that single
            // image.
            case 300: case 301: case 302: case 303: case 304: case 305: case 306: case 307: case 308: return 0;
            case 309: case 310: case 311: return 1;
            case 312: case 313: case 314: case 315: case 316: return 2;
            case 317: case 318: return 3;
            case 319: case 320: return 4;
            case 321: return 5; case 322: return 6; case 323: case 324: return 7;
            case 325: return 4; case 326: return 3; case 327: return 0; case 328: case 329: return 3; case 330: return 1;
            // Ids 340 and 341 fall in group 34, which getItemIcon also maps to the staff sheet, so
            // they show staff pictures 4 and 5.
            case 340: return 4; case 341: return 5;
            default: return 0;
        }
    }

    // 道具品质等级
    int getItemTier(int itemId) {
        // Listed tiers run from 0 to 4. The value is read from the id alone, with no link to price
        // or stats; for example 45 is tier 4 and costs 7150, while 48 is tier 0.
        switch (itemId) {
            case 0: return 0;  case 1: return 1;  case 2: return 2;  case 3: return 3;
            case 4: return 2;  case 5: return 4;  case 6: return 4;  case 7: return 4; case 8: return 4;
            // Armour tiers do not follow id order: 45 and 47 are 4, while 54, the last armour id,
            // is 3.
            case 40: return 1; case 41: return 0; case 42: return 2;  case 43: return 2;
            case 44: return 3; case 45: return 4;  case 46: return 3; case 47: return 4;
            case 48: return 0; case 49: return 0; case 50: return 1; case 51: return 2;
            case 52: return 3; case 53: return 3; case 54: return 3;
            case 60: case 61: case 62: return 0; case 63: return 1; case 64: return 1;
            case 65: return 2; case 66: return 2; case 67: return 3; case 68: return 4; case 69: return 4;
            case 80: return 0; case 81: return 0; case 82: return 1; case 83: return 1;
            case 84: return 1; case 85: return 2; case 86: return 3; case 87: return 4;
            case 100: return 0; case 101: return 0; case 102: return 1; case 103: return 1;
            case 104: return 2; case 105: return 3; case 106: return 3; case 107: return 4;
            case 108: return 0; case 109: return 0; case 110: return 0; case 111: return 0;
            case 112: return 2; case 113: return 3; case 114: return 4;
            case 120: return 0; case 121: return 1; case 122: return 2; case 123: return 0;
            case 124: return 0; case 125: return 4; case 126: return 3; case 127: return 1;
            case 128: return 2; case 129: return 3; case 130: return 3; case 131: return 3; case 132: return 3;
            case 140: return 0; case 141: return 0; case 142: return 1; case 143: return 2;
            case 144: return 3; case 145: return 3; case 146: return 2; case 147: return 4;
            case 148: return 0; case 149: return 0; case 150: return 1; case 151: return 2;
            case 152: return 3; case 153: return 2; case 154: return 1;
            case 180: return 1; case 181: return 1; case 182: return 2; case 183: return 0;
            case 184: return 0; case 185: return 4; case 186: return 3;
            case 200: return 0; case 201: return 0; case 202: return 0; case 203: return 0;
            case 204: return 1; case 205: return 1; case 206: return 2; case 207: return 2;
            case 208: return 2; case 209: return 2; case 210: return 3; case 211: return 3;
            case 212: return 4; case 213: return 4; case 214: return 4;
            case 220: return 0; case 221: return 1; case 222: return 2; case 223: return 3;
            case 224: return 4; case 225: return 3; case 226: return 3; case 227: return 4;
            case 228: return 0; case 229: return 0; case 230: return 2; case 231: return 1;
            case 232: return 1; case 233: return 4;
            case 240: case 241: return 0; case 242: case 243: return 1; case 244: return 2;
            case 245: return 3; case 246: return 3; case 247: return 2; case 248: return 4;
            case 249: return 3; case 250: return 4; case 251: return 4;
            case 260: return 0; case 261: return 0; case 262: return 1; case 263: return 1;
            case 264: return 2; case 265: return 3; case 266: return 2; case 267: return 2;
            case 268: return 3; case 269: return 4; case 270: return 4;
            case 280: return 0; case 281: return 0; case 282: return 1; case 283: return 1;
            case 284: return 1; case 285: return 2; case 286: return 2; case 287: return 3;
            case 288: return 3; case 289: return 4; case 290: return 4;
            // Most of the staff block is tier 0 or 1; 318 and 321 to 324 reach 4.
            case 300: return 0; case 301: return 0; case 302: return 0; case 303: return 0;
            case 304: return 0; case 305: return 0; case 306: return 0; case 307: return 0; case 308: return 1;
            case 309: return 1; case 310: return 1; case 311: return 0;
            case 312: return 1; case 313: return 1; case 314: return 1; case 315: return 1; case 316: return 1;
            case 317: return 2; case 318: return 4; case 319: return 3; case 320: return 3; case 321: return 4;
            case 322: return 4; case 323: return 4; case 324: return 4;
            case 325: return 2; case 326: return 2; case 327: return 1; case 328: case 329: return 2; case 330: return 2;
            case 340: return 0; case 341: return 0;
            default: return 0;
        }
    }

    // 道具名称
    String getItemName(int itemId) {
        // No method in this class reads the name, so editing one only changes what callers
        // display. An unlisted id gives an empty string, as getAttrName and getLongDescription do
        // for unknown keys.
        switch (itemId) {
            case 0: return "肯得鸡面包";  case 1: return "森林苹果";  case 2: return "创伤药水";
            case 3: return "华佗的药水";  case 4: return "自由药水";  case 5: return "勇气宝珠";
            case 6: return "精灵宝珠";    case 7: return "虔诚宝珠";  case 8: return "魔力宝珠";
            case 40: return "贵族银甲";   case 41: return "勇敢者之甲"; case 42: return "老谋子的金甲";
            case 43: return "叛逆之甲";   case 44: return "矮人的意志"; case 45: return "高卢全身铠";
            case 46: return "敏捷之鳞甲"; case 47: return "龙族的奉献"; case 48: return "剑士银甲";
            case 49: return "轻质银甲";   case 50: return "忏悔者之锁甲"; case 51: return "虔诚之甲";
            case 52: return "矮人的炉子"; case 53: return "狂暴全身铠"; case 54: return "命运之鳞甲";
            case 60: return "复合弓";     case 61: return "短弓";       case 62: return "战士弓";
            case 63: return "亚马逊女王弓"; case 64: return "亡族手弩"; case 65: return "野蛮人长弓";
            case 66: return "审判者之令"; case 67: return "精灵护卫者"; case 68: return "穿云者";
            case 69: return "火凤凰之翼";
            case 80: return "骑士盾";     case 81: return "圣翼之盾";   case 82: return "战魂之塔盾";
            case 83: return "壁垒之盾";   case 84: return "光明十字盾"; case 85: return "勇敢者之盾";
            case 86: return "太阳神的信念"; case 87: return "龙王的愤怒";
            case 100: return "学士服";    case 101: return "爱国者战袍"; case 102: return "美邦法师袍";
            case 103: return "征战斗篷";  case 104: return "华丽之贵族服"; case 105: return "威严法袍";
            case 106: return "大法师之袍"; case 107: return "预言长袍";
            case 108: return "元素法袍";  case 109: return "黑暗法袍"; case 110: return "召唤法袍";
            case 111: return "风语斗篷";  case 112: return "庄严之贵族服"; case 113: return "邪恶法袍";
            case 114: return "契约长袍";
            case 120: return "礼帽";      case 121: return "妖精之帽";  case 122: return "皇帝头冠";
            case 123: return "伏击者皮帽"; case 124: return "祷告者皮帽"; case 125: return "大恶魔王冠";
            case 126: return "教主法冠";  case 127: return "精灵之帽";  case 128: return "镶金法冠";
            case 129: return "祈福礼冠";  case 130: return "魔导礼冠";  case 131: return "诅咒礼冠";
            case 132: return "唤醒礼冠";
            case 140: return "黑铁头盔";  case 141: return "冲锋之盔";  case 142: return "维京战士盔";
            case 143: return "正义之骑士盔"; case 144: return "圣王之盔"; case 145: return "勇气之传承";
            case 146: return "火龙之鳞甲盔"; case 147: return "黑龙的头骨"; case 148: return "黑水晶头盔";
            case 149: return "闪避之盔";  case 150: return "奇袭之骑士盔"; case 151: return "神圣之骑士盔";
            case 152: return "战神之盔";  case 153: return "维京捍卫者"; case 154: return "飞龙之鳞盔";
            case 180: return "青龙玉牌";  case 181: return "贵族项链";  case 182: return "巨魔瞳孔";
            case 183: return "金色4叶草"; case 184: return "恶魔铃铛";  case 185: return "圣王项链";
            case 186: return "撒满护符";
            case 200: return "防御之戒";  case 201: return "魔法之戒";  case 202: return "敏捷之戒";
            case 203: return "生命之戒";  case 204: return "黄金戒指";  case 205: return "红宝石戒指";
            case 206: return "红色女王之戒"; case 207: return "红色力量之戒"; case 208: return "红色精灵之戒";
            case 209: return "自然之力";  case 210: return "亡者骷髅戒指"; case 211: return "意念骷髅戒指";
            case 212: return "吞噬之龙戒"; case 213: return "凝聚之龙戒"; case 214: return "荣誉之龙戒";
            case 220: return "耐克的皮靴"; case 221: return "掘金者高桶靴"; case 222: return "金边贵族靴";
            case 223: return "叛逆战靴";  case 224: return "高山战士靴"; case 225: return "路易的战靴";
            case 226: return "踏云者";    case 227: return "驽龙战靴";  case 228: return "教士的高桶靴";
            case 229: return "法师之靴";  case 230: return "精致战靴";  case 231: return "旅者之靴";
            case 232: return "精灵之靴";  case 233: return "魔龙之靴";
            case 240: return "轻枪";      case 241: return "铁枪";      case 242: return "士兵长枪";
            case 243: return "点钢枪";    case 244: return "勇敢之骑士枪"; case 245: return "重枪";
            case 246: return "野蛮人的大枪"; case 247: return "屠杀者的翅膀"; case 248: return "霸王的笔尖";
            case 249: return "恐惧制造者"; case 250: return "十字军破坏者"; case 251: return "屠龙咆哮";
            case 260: return "军官刺剑";  case 261: return "细身铁剑";  case 262: return "专诸的刨月刀";
            case 263: return "游牧者弯刀"; case 264: return "猛士的大剑"; case 265: return "饮血之剑";
            case 266: return "黑暗之诀别"; case 267: return "角斗士之剑"; case 268: return "残杀之刃";
            case 269: return "龙骑士之剑"; case 270: return "诛魔";
            case 280: return "飞斧";      case 281: return "铁斧";      case 282: return "长柄战斧";
            case 283: return "精致游猎者"; case 284: return "亡魂之斧"; case 285: return "矮人的餐刀";
            case 286: return "血色残忍斧"; case 287: return "野蛮人的嚎叫"; case 288: return "熔岩毁灭者";
            case 289: return "龙爪战斧"; case 290: return "斩风之刃";
            case 300: return "翡翠之火球杖"; case 301: return "翡翠之冰箭杖"; case 302: return "翡翠之唤风杖";
            case 303: return "翡翠之光明杖"; case 304: return "翡翠之腐蚀杖"; case 305: return "翡翠之召唤杖";
            case 306: return "翡翠之闪电杖"; case 307: return "治疗宝杖";  case 308: return "驱散宝杖";
            case 309: return "恶魔咒怨";  case 310: return "恶魔觉醒";  case 311: return "恶魔诅咒";
            case 312: return "德鲁伊之祝福"; case 313: return "德鲁伊之风蚀"; case 314: return "德鲁伊之电光";
            case 315: return "德鲁伊之怒火"; case 316: return "德鲁伊之深寒"; case 317: return "大恶魔之手";
            case 318: return "亡灵咒怨";  case 319: return "守日者";    case 320: return "炎火之杖";
            case 321: return "教主庇护之心"; case 322: return "元素之长老杖"; case 323: return "龙族之魔珠";
            case 324: return "黑暗之魔珠"; case 325: return "祝福之杖";  case 326: return "诅咒之杖";
            case 327: return "翡翠之火刃杖"; case 328: return "亡者之语"; case 329: return "地狱窥视";
            case 330: return "沉睡之杖";
            case 340: return "龙之牙";    case 341: return "火之心";     default: return "";
        }
    }

    // 属性名称
    String getAttrName(int attr) {
        // Indices 0 to 12 are the positions of the 13-entry array from getStatBonuses, and
        // getItemDescription looks up each label by that same index. Index 20 lies outside that
        // array, so getItemDescription never asks for it; every other unlisted value returns an
        // empty string.
        switch (attr) {
            case 0: return "重量";   case 1: return "力量";   case 2: return "防御";
            case 3: return "移动";   case 4: return "魔力";   case 5: return "技术";
            case 6: return "速度";   case 7: return "幸运";   case 8: return "攻击";
            case 9: return "必杀";   case 10: return "体力";  case 11: return "闪避";
            case 12: return "命中";  case 20: return "价格";  default: return "";
        }
    }

    // 道具属性与说明文字
    String getItemDescription(int itemId) {
        // result starts empty and grows by string concatenation, one stat entry at a time, with
        // the long description appended last.
        String result = "";
        // Only groups other than 0 get a stat list; ids 0 to 19 skip it and take the else branch.
        if (getSlotGroup(itemId) != 0) {
            // stats is a new array from this call, so reading it here affects no other caller.
            int[] stats = getStatBonuses(itemId);
            // count numbers the entries written so far and picks the separator: after the 1st, 3rd
            // and 5th entries a space, after the 2nd, 4th and 6th an '&', so entries come in
            // pairs.
            int count = 0;
            // Stats are written in a fixed order that differs from index order: 8, 12, 2, 1, 6, 4,
            // 10, 11, 5, 9, 7, 3 and last 0. Each entry is the label inside <r>…</> and the value
            // inside <y>…</>. A positive value gets '+'; a negative one gets '-' and then
            // Math.abs, so id 45's index 6 of -2 prints as -2 and not --2.
            if (stats[8] != 0) { count++; result += "<r>" + getAttrName(8) + "</><y>" + ((stats[8] > 0) ? "+" : "-") + Math.abs(stats[8]) + "</>"; if (count%2==0) result+="&"; else result+=" "; }
            if (stats[12] != 0) { count++; result += "<r>" + getAttrName(12) + "</><y>" + ((stats[12] > 0) ? "+" : "-") + Math.abs(stats[12]) + "</>"; if (count%2==0) result+="&"; else result+=" "; }
            if (stats[2] != 0) { count++; result += "<r>" + getAttrName(2) + "</><y>" + ((stats[2] > 0) ? "+" : "-") + Math.abs(stats[2]) + "</>"; if (count%2==0) result+="&"; else result+=" "; }
            if (stats[1] != 0) { count++; result += "<r>" + getAttrName(1) + "</><y>" + ((stats[1] > 0) ? "+" : "-") + Math.abs(stats[1]) + "</>"; if (count%2==0) result+="&"; else result+=" "; }
            if (stats[6] != 0) { count++; result += "<r>" + getAttrName(6) + "</><y>" + ((stats[6] > 0) ? "+" : "-") + Math.abs(stats[6]) + "</>"; if (count%2==0) result+="&"; else result+=" "; }
            if (stats[4] != 0) { count++; result += "<r>" + getAttrName(4) + "</><y>" + ((stats[4] > 0) ? "+" : "-") + Math.abs(stats[4]) + "</>"; if (count%2==0) result+="&"; else result+=" "; }
            if (stats[10] != 0) { count++; result += "<r>" + getAttrName(10) + "</><y>" + ((stats[10] > 0) ? "+" : "-") + Math.abs(stats[10]) + "</>"; if (count%2==0) result+="&"; else result+=" "; }
            if (stats[11] != 0) { count++; result += "<r>" + getAttrName(11) + "</><y>" + ((stats[11] > 0) ? "+" : "-") + Math.abs(stats[11]) + "</>"; if (count%2==0) result+="&"; else result+=" "; }
            if (stats[5] != 0) { count++; result += "<r>" + getAttrName(5) + "</><y>" + ((stats[5] > 0) ? "+" : "-") + Math.abs(stats[5]) + "</>"; if (count%2==0) result+="&"; else result+=" "; }
            if (stats[9] != 0) { count++; result += "<r>" + getAttrName(9) + "</><y>" + ((stats[9] > 0) ? "+" : "-") + Math.abs(stats[9]) + "</>"; if (count%2==0) result+="&"; else result+=" "; }
            if (stats[7] != 0) { count++; result += "<r>" + getAttrName(7) + "</><y>" + ((stats[7] > 0) ? "+" : "-") + Math.abs(stats[7]) + "</>"; if (count%2==0) result+="&"; else result+=" "; }
            if (stats[3] != 0) { count++; result += "<r>" + getAttrName(3) + "</><y>" + ((stats[3] > 0) ? "+" : "-") + Math.abs(stats[3]) + "</>"; if (count%2==0) result+="&"; else result+=" "; }
            // Weight, index 0, is written last and without a sign, only as Math.abs of its value.
            if (stats[0] != 0) { count++; result += "<r>" + getAttrName(0) + "</><y>" + Math.abs(stats[0]) + "</>"; if (count%2==0) result+="&"; else result+=" "; }
            // For id 40, index 2 = 11 is written first (count 1, space), index 5 = 1 second (count
            // 2, '&') and index 0 = 9 third (count 3, space). count ends odd, so the else branch
            // adds '&' before the long description. With an even count the last separator is
            // already '&'. With count 0, as for staff 305 whose stats are all zero, the long
            // description follows with nothing in front.
            if (count % 2 == 0) result += getLongDescription(itemId);
            else result = result + "&" + getLongDescription(itemId);
        } else {
            // getStatBonuses has no case for ids 0 to 19, so a stat list here would be empty
            // anyway.
            result = getLongDescription(itemId);
        }
        return result;
    }

    // 获取道具描述
    String getLongDescription(int itemId) {
        // Several texts put a part in <g>…</> before an '&', the same markup and separator
        // getItemDescription uses. Class names are not stored: Actor.className is called with an
        // index each time the text is built. The text is not read by canEquip or canUseConsumable,
        // so changing who may use an item means editing the job lists and this text separately.
        switch (itemId) {
            // Ids 0 to 4 describe effects that applyItemEffect carries out: 15, 30 and 50 HP for 0
            // to 2, a full heal for 3 and status removal for 4.
            case 0: return "回复生命15HP"; case 1: return "回复生命30HP"; case 2: return "回复生命50HP"; case 3: return "回复全部生命";
            // For ids 5 to 8 the named class indices equal the codes in getUseJobs; for example,
            // id 6 names 11 and 14 and getUseJobs(6) is '11@14@'. The level 10 condition in the
            // text is the one canUseConsumable checks with actor.level < 10 for these ids.
            case 4: return "驱散异常状态"; case 5: return "<g>限 " + Actor.className(0) + " " + Actor.className(5) + " 使用</>&转职必须品 10级使用";
            case 6: return "<g>限 " + Actor.className(11) + " " + Actor.className(14) + " 使用</>&转职必须品 10级使用";
            case 7: return "<g>限 " + Actor.className(8) + " " + Actor.className(9) + " 使用</>&转职必须品 10级使用";
            case 8: return "<g>限 " + Actor.className(16) + " " + Actor.className(22) + " 使用</>&转职必须品 10级使用";
            // Equipment text here is plain; getItemDescription puts the stat pairs in front of it,
            // joined by '&'.
            case 40: return "大陆各地富家子弟流行的漂亮银甲"; case 41: return "依附了勇敢战士的光荣精神"; case 42: return "传说西部锻造大师老谋子的得意之作"; case 43: return "星月骑士团叛军的装备";
            case 44: return "<g>眩晕免疫</>&矮人族战士的重甲，坚如磐石"; case 45: return "稀有矿石打造的全身铠甲"; case 46: return "上古遗失的神兵，再次出现会带来什么"; case 47: return "龙族守护的宝物，战士追求的终极装备";
            case 48: return "<g>" + Actor.className(0) + "佩带 必杀+1</>&受到广大剑士追捧的漂亮装备"; case 49: return "<g>" + Actor.className(5) + "佩带 速度+1</>&非常轻的胸甲";
            case 50: return "依附了勇敢战士的光荣精神"; case 51: return "<g>限骑士系 佩带</>&星月骑士团叛军的装备";
            case 52: return "<g>免疫睡眠</>&矮人族战士的重甲，非常坚硬";
            case 53: return "<g>限 " + Actor.className(4) + "," + Actor.className(10) + " 佩带</>&稀有矿石打造的全身铠甲";
            case 54: return "上古神器...";
            case 60: return "混合材料所制，韧性很好"; case 61: return "短小，精准"; case 62: return "在大陆被广泛使用的武器"; case 63: return "适合狙杀的强弓";
            case 64: return "机关驱动的远距离重弩"; case 65: return "<g>限 " + Actor.className(13) + " 佩带</>&专属装备，古代某个野蛮民族发明的强力武器";
            case 66: return "唯友护卫，唯敌审判"; case 67: return "精灵族国王肯勒的武器"; case 68: return "龙骨龙筋锻造的神兵"; case 69: return "火凤凰死后用其意志力幻化成为的神器";
            case 80: return "骑士团的装备，很常见"; case 81: return "<g>限 " + Actor.className(3) + " " + Actor.className(6) + " 佩带</>&原形的轻盾";
            case 82: return "<g>限 " + Actor.className(2) + " 佩带 免役昏迷</>&专属装备 高防御的坚固之盾";
            case 83: return "<g>限 " + Actor.className(6) + " 佩带</>&专属装备"; case 84: return "<g>限 " + Actor.className(3) + " 佩带</>&专属装备";
            case 85: return "勇者的必备"; case 86: return "<g>免疫一切不良效果</>&太阳神的佩盾"; case 87: return "上古神器。。。";
            case 100: return "普通的学徒法服"; case 101: return "曾经是护国法师的制服"; case 102: return "由著名服装设计师设计制作的衣服"; case 103: return "好东西，谁用谁知道";
            case 104: return "高级法师的荣誉之装"; case 105: return "大陆3大法师合力打造的装备"; case 106: return "远古法神的遗物"; case 107: return "火龙王之魂灌注其中，其威力足以摧毁整个城市的神器";
            case 108: return "<g>限 " + Actor.className(21) + " 使用</>&专署装备"; case 109: return "<g>限 " + Actor.className(24) + " 使用</>&专署装备";
            case 110: return "<g>限 " + Actor.className(23) + " 使用</>&专署装备"; case 111: return "<g>限 " + Actor.className(17) + " 使用</>&专署装备";
            case 112: return "高级的法师装备"; case 113: return "<g>" + Actor.className(24) + " 和 " + Actor.className(23) + " 魔力+4</>&据说是来自地狱的邪恶物品";
            case 114: return "上古神器，顶级装备";
            case 120: return "常见的装备"; case 121: return "魔法职业常用装备"; case 122: return "<g>限 魔法系 佩带</>&皇家所戴的饰品";
            case 123: return "<g>盗贼系，弓箭手系职业佩带 必杀+3</>&伏击专用，有良好的隐蔽性"; case 124: return "<g>魔法系职业佩带 攻+3</>&法师可拥有附加属性的装备";
            case 125: return "<g>" + Actor.className(22) + "," + Actor.className(23) + "," + Actor.className(24) + " 佩带，魔力+7</>";
            case 126: return "教皇路得用圣物碎片制造的主教王冠"; case 127: return "精灵常用的帽子";
            case 128: return "<g>限 魔法系 佩带</>&镶嵌有金边的法冠，非常华丽";
            case 129: return "<g>限 " + Actor.className(20) + " 佩带</>&专属装备"; case 130: return "<g>限 " + Actor.className(21) + " 佩带</>&专属装备";
            case 131: return "<g>限 " + Actor.className(24) + " 佩带</>&专属装备"; case 132: return "<g>限 " + Actor.className(23) + " 佩带</>&专属装备";
            case 140: return "常见的头盔，价格低廉"; case 141: return "传说战神突击队专用头盔"; case 142: return "古代勇猛的维京战士的遗物";
            case 143: return "<g>限 骑士系 佩带</>&受到圣光的祝福，保护着装备者"; case 144: return "<g>免役一切不良效果</>&教皇路得一世曾经佩带的战盔";
            case 145: return "传说国王巴拉隆法的7装备之一"; case 146: return "极度险恶之地埋藏的财宝，很多战士为此付出了生命";
            case 147: return "上古神兵之一，传说世界邪龙死后所化"; case 148: return "常见的头盔，价格低廉"; case 149: return "增加闪避的普通头盔";
            case 150: return "<g>骑士系佩带 移动力+1</>&对于骑士非常有利的稀有头盔"; case 151: return "<g>骑士系佩带 防御额外+1</>&接受过圣光祝福的头盔";
            case 152: return "<g>免疫不良效果</>&战神使用过的头盔"; case 153: return "<g>限 " + Actor.className(2) + "," + Actor.className(10) + "," + Actor.className(4) + "," + Actor.className(1) + " 佩带</>&勇敢，果断，威猛的象征";
            case 154: return "<g>限 飞行系 佩带</>&飞龙的遗物";
            case 180: return "青龙一族的象征"; case 181: return "漂亮的装饰物"; case 182: return "<g>免疫睡眠，中毒</>&巨魔的遗体幻化"; case 183: return "<g>魔法系职业佩带 攻+4</>&佩带者将会充满力量";
            case 184: return "<g>限 " + Actor.className(23) + " 佩带</>&专属装备"; case 185: return "上古宝物。。。"; case 186: return "古老撒满法师的佩饰";
            case 200: return "增加防御的饰品"; case 201: return "增加魔力的饰品"; case 202: return "增加速度的饰品"; case 203: return "增加生命的饰品";
            case 204: return "华贵的饰品，纯金打造"; case 205: return "镶嵌着魔法宝石的戒指"; case 206: return "丛林部落女王的遗物"; case 207: return "东方某个遗迹发现的宝物";
            case 208: return "<g>限 弓箭系职业 佩带 弓箭手佩带 攻+2</>&精灵之神的宝物"; case 209: return "<g>" + Actor.className(21) + "," + Actor.className(20) + " 佩带 攻+4</>&召唤自然的力量";
            case 210: return "<g>" + Actor.className(24) + " 佩带 攻+3</>&凝聚亡魂的力量"; case 211: return "来自地狱的戒指"; case 212: return "<g>" + Actor.className(24) + " " + Actor.className(23) + " 佩带 攻+5</>&龙族守护的珍宝";
            case 213: return "<g>" + Actor.className(20) + " " + Actor.className(21) + " " + Actor.className(17) + " 佩带 攻+5</>&龙族守护的珍宝"; case 214: return "<g>剑，枪，斧系职业 佩带 攻击+5</>&龙族守护的珍宝";
            case 220: return "鞋匠耐克制作，已经成为驰名产品"; case 221: return "材料坚固，样式华丽"; case 222: return "法师喜欢的款式"; case 223: return "曾让星月骑士团踏遍整个大陆的装备";
            case 224: return "精良的战士装备"; case 225: return "勇士路易使用过的装备"; case 226: return "来自羽族的圣物，可遇不可求"; case 227: return "邪龙死后遗留的宝物，每次出现，世间必会出现一场争夺战";
            case 228: return "实用的靴子"; case 229: return "性价比不错的靴子"; case 230: return "做工精细的靴子"; case 231: return "<g>限 " + Actor.className(20) + " 使用</>&专属装备";
            case 232: return "接受过祝福的靴子"; case 233: return "<g>限 魔法系 使用</>&上古神器，传说中的宝物";
            case 240: return "重量较轻，适合刺杀或投掷"; case 241: return "价格低廉的武器"; case 242: return "长枪方阵使用的武器"; case 243: return "非常锋利的钢所锻造";
            case 244: return "<g>限 " + Actor.className(3) + " " + Actor.className(6) + " 佩带</>&骑士冲锋的武器，杀伤力巨大"; case 245: return "北方寒铁打造，枪头沉重";
            case 246: return "力量强大的野蛮人才能使用自如"; case 247: return "<g>限 " + Actor.className(8) + " " + Actor.className(18) + " 佩带</>&枪身设计平衡，适合飞行系佩带";
            case 248: return "远古称霸东部的霸王阿格帝的武器"; case 249: return "<g> " + Actor.className(3) + " 禁止使用</>&传说中赋有诅咒的神器，令人感到死亡的恐惧";
            case 250: return "古代十字军的圣物，受到圣光保护，同时威力强大"; case 251: return "被称为龙族的天敌之神器，被封藏千年";
            case 260: return "<g>限 " + Actor.className(0) + " 佩带</>&剑士专属武器，适合近身搏斗"; case 261: return "军队常用装备"; case 262: return "<g>限 " + Actor.className(14) + " " + Actor.className(7) + " " + Actor.className(15) + " 佩带</>&古代刺客专诸使用过的兵刃";
            case 263: return "优美的弧线，加重的刀背，威力巨大"; case 264: return "双手剑士笑傲历史舞台的伙伴，重量和尺寸足以威慑敌人"; case 265: return "<g>限 " + Actor.className(1) + " 佩带</>&威力巨大的双手剑";
            case 266: return "隐藏于黑暗之中的恐怖"; case 267: return "搏命的角斗士常用的剑"; case 268: return "大陆最邪恶的魔王密枷尔的武器，杀人凶器";
            case 269: return "用龙巢之中的水晶锻造，威力强大的神器"; case 270: return "上古神器，绝世好剑";
            case 280: return "可以投掷和近身砍杀的单手斧"; case 281: return "精铁单手斧"; case 282: return "锋利的双手斧";
            case 283: return "<g>限 " + Actor.className(10) + "," + Actor.className(4) + " 佩带</>&来自丛林猎人的战斧"; case 284: return "战士陵墓挖掘出来的战斧，附着死者的亡灵";
            case 285: return "来自矮人部落的双手战斧"; case 286: return "单手斧，饮尽无数豪杰的鲜血，残忍的杀戮利器";
            case 287: return "巨大的双手斧，非勇力之人无法使用自如"; case 288: return "沉睡与岩浆1000年而无损的神器";
            case 289: return "<g>限 " + Actor.className(4) + "," + Actor.className(10) + " 佩带</>&狂战士的强力武器，上古神器";
            case 290: return "龙之国度的奇石锻造，犀利的单手斧";
            // Each class index in these staff texts is a separate Actor.className call, so one
            // text can join up to five names separated by spaces or commas.
            case 300: return "<g>限 " + Actor.className(16) + " " + Actor.className(21) + " " + Actor.className(20) + " " + Actor.className(17) + " " + Actor.className(25) + " 使用</>&召唤火球术，廉价的法杖";
            case 301: return "<g>限 " + Actor.className(21) + " 使用</>&召唤冰箭术"; case 302: return "<g>限 " + Actor.className(17) + " 使用</>&召唤唤风术";
            case 303: return "<g>限 " + Actor.className(20) + " 使用</>&使用光之箭进行攻击"; case 304: return "<g>限 " + Actor.className(22) + " " + Actor.className(24) + " 使用</>&使用暗影腐蚀";
            case 305: return "<g>限 " + Actor.className(23) + " 使用</>&召唤一个骷髅战士或一个黑暗弓箭手作战";
            case 306: return "<g>限 " + Actor.className(21) + " 使用</>&召唤闪电进行攻击"; case 307: return "<g>限 " + Actor.className(16) + " " + Actor.className(20) + " 使用</>&恢复些许生命";
            case 308: return "<g>限 " + Actor.className(20) + " 使用</>&驱散异常状态的法杖";
            case 309: return "<g>限 " + Actor.className(23) + " " + Actor.className(24) + " 使用</>&召唤死亡之眼进行攻击,地狱骨骇锻造";
            case 310: return "<g>限 " + Actor.className(23) + " 使用</>&召唤一个高级骷髅战士或一个高级黑暗弓箭手";
            case 311: return "<g>限 " + Actor.className(24) + " 使用</>&使用死亡祷言攻击";
            case 312: return "<g>限 " + Actor.className(20) + " 使用</>&使用高级生命恢复魔法，恢复较多生命";
            case 313: return "<g>限 " + Actor.className(17) + " 使用</>&使用高级唤风术进行攻击"; case 314: return "<g>限 " + Actor.className(21) + " 使用</>&使用高级闪电术进行攻击";
            case 315: return "<g>限 " + Actor.className(21) + " 使用</>&使用高级火球术进行攻击"; case 316: return "<g>限 " + Actor.className(21) + " 使用</>&使用高级冰箭术进行攻击";
            case 317: return "<g>限 " + Actor.className(24) + " 使用</>&使用末日审判魔法"; case 318: return "<g>限 " + Actor.className(23) + " 使用</>&召唤一个亡灵法师";
            case 319: return "<g>限 " + Actor.className(21) + " 使用</>&使用火之刃进行攻击"; case 320: return "<g>限 " + Actor.className(23) + " 使用</>&召唤一个火元素";
            case 321: return "<g>限 " + Actor.className(20) + " 使用</>&全部生命恢复并且驱散一切异常状态";
            case 322: return "<g>限 " + Actor.className(21) + " 使用</>&使用元素系最终冰刃魔法冰寒刺骨进行攻击";
            case 323: return "<g>限 " + Actor.className(23) + " 使用</>&召唤一条巨龙作战";
            case 324: return "<g>限 " + Actor.className(24) + " 使用</>&使用黑暗系终极魔法厄运降临进行攻击";
            case 325: return "<g>限 " + Actor.className(20) + " 使用</>&受到天使的祝福，被使用者属性提升";
            case 326: return "<g>限 " + Actor.className(24) + " 使用</>&受到邪恶力量的诅咒，被使用者属性降低";
            case 327: return "<g>限 " + Actor.className(16) + "," + Actor.className(21) + " 使用</>&使用火之刃进行攻击";
            case 328: return "<g>限 " + Actor.className(24) + " 使用</>&使用高级死亡祷言进行攻击"; case 329: return "<g>限 " + Actor.className(24) + " 使用</>&使用高级死亡之眼进行攻击";
            // The text for 330 names classes 20, 22 and 23, the same three codes getUseJobs(330)
            // allows.
            case 330: return "<g>限 " + Actor.className(20) + "," + Actor.className(22) + "," + Actor.className(23) + " 使用</>&使敌人沉睡1-4回合，被攻击则状态消失";
            // 340 names no class index, only a fixed label, while 341 names class 28, the one code
            // getRequiredJobs(341) allows.
            case 340: return "<g>限 龙族 使用</>&威力去大的龙族武器";
            case 341: return "<g>限 " + Actor.className(28) + " 使用</>&火元素专属武器";
            default: return "";
        }
    }

    // 道具种类名称
    String getTypeName(int group) {
        // Labels follow getSlotGroup's groups. Groups 30 and 32 get the same label, and group 34
        // (ids 340 and 341), group 0 and every other group fall to the default label.
        switch (group) {
            case 4: return "甲";  case 6: return "弓";  case 8: return "盾";
            case 10: return "袍"; case 12: return "帽";
            case 14: return "盔"; case 18: return "项链"; case 20: return "戒指";
            case 22: return "靴"; case 24: return "枪"; case 26: return "剑";
            case 28: return "斧"; case 30: return "杖"; case 32: return "杖";
            default: return "道具";
        }
    }

    // 判断道具是否可作为武器使用
    boolean canUseItem(SpriteFrame item, int unused, boolean checkUses) {
        // With checkUses set, durability must be positive. applyItemEffect likewise ignores
        // items whose durability is not positive.
        if (checkUses && item.durability <= 0) return false;
        // This switch tests the id in item.kind; the next one tests item.group, a separate field,
        // so both must be set on the item.
        switch (item.kind) {
            // These staff ids return false before the group test, so they never count as weapons
            // even though their group is 30 or 32. Their job lists are in getUseJobs, not
            // getRequiredJobs.
            case 305: case 307: case 308: case 310: case 312: case 318: case 320: case 321: case 323: case 325: case 326: case 330:
                // These twelve ids are the same staffs that have cases in getUseJobs and fixed
                // prices in getItemPrice.
                return false;
            default:
                break;
        }
        // Groups 6, 24, 26, 28 and 30 to 34 count as weapons; any other group, group 0 included,
        // returns false even when durability remains.
        switch (item.group) {
            case 6: case 24: case 26: case 28: case 30: case 32: case 34: return true;
            default: return false;
        }
    }

    // 职业编号列表，以 @ 分隔
    String getShieldJobs() { return "2@3@6@18@27@"; }   // 盾牌
    String getKnightJobs() { return "9@8@3@6@18@12@"; }  // 骑士系
    String getFlyingJobs() { return "8@18@17@"; }        // 飞行系
    String getArcherJobs() { return "11@13@12@26@"; }    // 弓箭系
    /**
     * The foot archer list is the archer list without code 12.
     */
    String getFootArcherJobs() { return "11@13@26@"; }
    String getAxeJobs() { return "5@4@10@"; }         // 斧
    String getSwordJobs() { return "0@1@2@27@19@14@7@15@"; } // 剑
    String getSpearJobs() { return "9@6@3@8@18@"; }     // 枪
    /**
     * The thief codes 14, 19, 15 and 7 are also the last four codes of the sword list.
     */
    String getThiefJobs() { return "14@19@15@7@"; }
    String getLightFighterJobs() { return "0@5@2@1@4@"; }
    /**
     * The mage list holds codes 16, 17 and 20 to 25; getRequiredJobs uses it for ids 122, 128 and
     * 233.
     */
    String getMageJobs() { return "16@22@17@24@23@20@21@25@"; } // 魔法系

    // 判断装备是否可装备给角色
    boolean canEquip(SpriteFrame item, Actor actor, boolean checkUses) {
        // A null item or actor gives false before any field is read.
        if (item == null || actor == null) return false;
        if (checkUses && item.durability <= 0) return false;
        // The list comes from the id in item.kind, not from item.group, so two ids in one group
        // can have different rules, as 50 and 51 do.
        String allowed = getRequiredJobs(item.kind);
        // '-1' is compared as the whole string, so it means any job only when it is the entire
        // list, as for id 40.
        if (allowed.equals("-1")) return true;
        // The actor's classId is the job code matched against the list.
        String actorJob = "@" + actor.classId + "@";
        // The leading '@' gives every code an '@' on both sides, so '@code@' cannot match the tail
        // of a longer code. With the knight list '9@8@3@6@18@12@' and classId 2, the search for
        // '@2@' in '@9@8@3@6@18@12@' fails because the only '2@' follows a '1'. An empty list
        // becomes '@', which no '@code@' matches.
        String allowedWrap = "@" + allowed;
        return allowedWrap.indexOf(actorJob) != -1;
    }

    // 判断装备是否可装备给职业代码
    boolean matchesJob(int itemId, int jobCode) {
        // Same list test as canEquip, but on a bare job code, with no null or durability checks.
        String allowed = getRequiredJobs(itemId);
        // Any int works as jobCode; -1 becomes '@-1@', which matches none of these lists, so only
        // a '-1' list passes it.
        if (allowed.equals("-1")) return true;
        String jobStr = "@" + jobCode + "@";
        String allowedWrap = "@" + allowed;
        return allowedWrap.indexOf(jobStr) != -1;
    }

    // 消耗品与特殊法杖的可用职业列表，"-1" 表示不限
    String getUseJobs(int itemId) {
        // Ids 0 to 4 are open to every job, the orbs 5 to 8 each allow two codes, and the staffs
        // listed here allow one to three. Every other id, all equipment included, gives an empty
        // list, which fails every job test.
        switch (itemId) {
            case 0: case 1: case 2: case 3: case 4:
                return "-1";
            case 5: return "0@5@";
            case 6: return "11@14@";
            case 7: return "8@9@";
            case 8: return "16@22@";
            case 305: return "23@22@";
            case 307: return "16@20@";
            case 308: return "20@";
            case 310: return "23@";
            case 312: return "20@";
            case 318: return "23@";
            case 320: return "23@";
            case 321: return "20@";
            case 323: return "23@";
            case 325: return "20@";
            case 326: return "24@";
            case 330: return "22@23@20@";
            default: return "";
        }
    }

    // 装备的可用职业列表，"-1" 表示不限
    String getRequiredJobs(int itemId) {
        // Ids not listed here, including the staffs that getUseJobs covers, return an empty
        // list and can be equipped by no job.
        switch (itemId) {
            case 40:
                return "-1";
            case 41: case 42: case 43: case 44: case 45: case 46: case 47: case 48: case 49: case 50:
                return "-1";
            // Id 51 takes the knight list, so only those six codes may wear it, while its
            // neighbours 50 and 52 are open to all.
            case 51: return getKnightJobs();
            case 52: return "-1";
            case 53: return "4@10@";
            case 54: return "-1";
            case 60: case 61: case 62: case 63: case 64:
                return getArcherJobs();
            // Id 65 narrows the bow block to code 13 alone, although 13 is also in the archer list
            // used by the other bows.
            case 65: return "13@";
            case 66: case 67: case 68: case 69:
                return getArcherJobs();
            case 80: return getShieldJobs();
            case 81: return "6@3@";
            case 82: return "2@";
            case 83: return "6@";
            case 84: return "3@";
            case 85: case 86: case 87:
                return getShieldJobs();
            case 100: case 101: case 102: case 103: case 104: case 105: case 106: case 107:
                return "-1";
            case 108: return "21@";
            case 109: return "24@";
            case 110: return "23@";
            case 111: return "17@";
            case 112: return "-1";
            case 113: return "-1";
            case 114: return "-1";
            case 120: case 121:
                return "-1";
            case 122: return getMageJobs();
            case 123: case 124: case 125: case 126: case 127:
                return "-1";
            case 128: return getMageJobs();
            case 129: return "20@";
            case 130: return "21@";
            case 131: return "24@";
            case 132: return "23@";
            case 140: case 141: case 142:
                return "-1";
            case 143: return getKnightJobs();
            case 144: case 145: case 146: case 147: case 148:
                return "-1";
            // Id 149 joins three lists: codes 0, 5, 2, 1 and 4, then 14, 19, 15 and 7, then 11, 13
            // and 26. Each piece ends in '@', so the joined string still matches code by code.
            case 149: return getLightFighterJobs() + getThiefJobs() + getFootArcherJobs();
            case 150: case 151: case 152:
                return "-1";
            case 153: return "2@1@4@10@";
            case 154: return getFlyingJobs();
            case 180: case 181: case 182: case 183:
                return "-1";
            case 184: return "23@";
            case 185: case 186:
                return "-1";
            case 200: case 201: case 202: case 203: case 204: case 205: case 206: case 207:
                return "-1";
            case 208: return getArcherJobs();
            case 209: case 210: case 211: case 212: case 213: case 214:
                return "-1";
            case 220: case 221: case 222: case 223: case 224: case 225: case 226: case 227: case 228: case 229: case 230:
                return "-1";
            case 231: return "20@";
            case 232: return "-1";
            case 233: return getMageJobs();
            case 240: case 241: case 242: case 243:
                return getSpearJobs();
            case 244: return "3@6@";
            case 245: case 246:
                return getSpearJobs();
            case 247: return "8@18@";
            case 248: return getSpearJobs();
            case 249: return "6@9@8@18@";
            case 250: case 251:
                return getSpearJobs();
            case 260: return "0@";
            case 261: return getSwordJobs();
            // Id 262 keeps only 19, 14, 7 and 15 from the sword list, the same four codes as the
            // thief list.
            case 262: return "19@14@7@15@";
            case 263: case 264:
                return getSwordJobs();
            case 265: return "1@";
            case 266: case 267: case 268: case 269: case 270:
                return getSwordJobs();
            case 280: case 281: case 282:
                return getAxeJobs();
            case 283: return "4@10@";
            case 284: case 285: case 286: case 287: case 288:
                return getAxeJobs();
            case 289: return "4@10@";
            case 290: return getAxeJobs();
            // Staff lists are written as literals instead of being built from getMageJobs; id 300
            // allows 16, 17, 20, 21 and 25, fewer codes than the full mage list.
            case 300: return "16@17@20@21@25@";
            case 301: return "16@17@21@";
            case 302: return "16@17@21@";
            case 303: return "20@";
            case 304: return "22@24@";
            case 306: return "16@21@";
            case 309: return "24@23@22@";
            case 311: return "24@22@23@";
            case 313: return "17@";
            case 314: case 315: case 316:
                return "21@";
            case 317: return "24@";
            case 319: return "21@";
            case 322: return "21@";
            case 324: return "24@";
            case 327: return "16@17@25@21@";
            case 328: return "24@";
            case 329: return "24@";
            // The codes for 340 are 29 to 34 and for 341 it is 28, the same numbers
            // applyItemEffect passes as beast to summonBeast for items 323 and 320.
            case 340: return "29@34@33@30@32@31@";
            case 341: return "28@";
            default: return "";
        }
    }

    // 判断消耗品或特殊法杖能否由该角色使用；转职宝珠另需等级不低于 10
    boolean canUseConsumable(SpriteFrame item, Actor actor, boolean checkUses) {
        // With checkUses set, an item whose durability is 0 or less is refused before the job test.
        if (checkUses && item.durability <= 0) return false;
        // item and actor must be non-null here: item.kind and actor.classId are read with no null
        // test.
        String allowed = getUseJobs(item.kind);
        // Ids 0 to 4 leave here with true, so the level test below never applies to them.
        if (allowed.equals("-1")) return true;
        String actorJob = "@" + actor.classId + "@";
        String allowedWrap = "@" + allowed;
        // This is the same '@'-wrapped search as in canEquip; the example there holds here too.
        if (allowedWrap.indexOf(actorJob) != -1) {
            switch (item.kind) {
                case 5: case 6: case 7: case 8:
                    // The level rule is checked only after the job matches. An actor with classId
                    // 0 at level 9 using id 5 passes the job test on '0@5@' and is then refused;
                    // at level 10 the same actor is accepted.
                    if (actor.level < 10) return false;
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    // 判断消耗品或特殊法杖能否由职业代码使用
    boolean matchesUseJob(int itemId, int jobCode) {
        // Same list test as canUseConsumable, without the durability and level checks.
        String allowed = getUseJobs(itemId);
        // A code can pass here and still be refused by canUseConsumable, because the orb level
        // limit and the durability test are not applied.
        if (allowed.equals("-1")) return true;
        String jobStr = "@" + jobCode + "@";
        String allowedWrap = "@" + allowed;
        return allowedWrap.indexOf(jobStr) != -1;
    }

    // 按分组获取道具 ID 列表，jobCode 不为 -1 时只保留该职业可用的道具
    int[] getItemIdsByType(int group, int jobCode) {
        // list stays null unless one of the branches below matches group.
        int[] list = null;
        // Each branch fills consecutive ids from the group's first id, and the length must equal
        // the number of items defined in that group. For example, group 22 gives 14 ids, 220 to
        // 233.
        if (group == 4) {
            // Group 4 lists 15 ids, 40 to 54, the whole armour set with a name in getItemName.
            list = new int[15];
            for (int k = 0; k < list.length; k++) list[k] = 40 + k;
        } else if (group == 8) {
            list = new int[8];
            for (int k = 0; k < list.length; k++) list[k] = 80 + k;
        } else if (group == 14) {
            list = new int[15];
            for (int k = 0; k < list.length; k++) list[k] = 140 + k;
        } else if (group == 22) {
            list = new int[14];
            for (int k = 0; k < list.length; k++) list[k] = 220 + k;
        } else if (group == 18) {
            list = new int[7];
            for (int k = 0; k < list.length; k++) list[k] = 180 + k;
        } else if (group == 20) {
            list = new int[15];
            for (int k = 0; k < list.length; k++) list[k] = 200 + k;
        } else if (group == 10) {
            list = new int[15];
            for (int k = 0; k < list.length; k++) list[k] = 100 + k;
        } else if (group == 12) {
            list = new int[13];
            for (int k = 0; k < list.length; k++) list[k] = 120 + k;
        } else if (group == 18) {
            list = new int[7];
            for (int k = 0; k < list.length; k++) list[k] = 180 + k;
        } else if (group == 26) {
            list = new int[11];
            for (int k = 0; k < list.length; k++) list[k] = 260 + k;
        } else if (group == 24) {
            list = new int[12];
            for (int k = 0; k < list.length; k++) list[k] = 240 + k;
        } else if (group == 28) {
            list = new int[11];
            for (int k = 0; k < list.length; k++) list[k] = 280 + k;
        } else if (group == 6) {
            list = new int[10];
            for (int k = 0; k < list.length; k++) list[k] = 60 + k;
        } else if (group == 30 || group == 32) {
            list = new int[31];
            for (int k = 0; k < list.length; k++) list[k] = 300 + k;
        } else if (group == 0) {
            list = new int[9];
            for (int k = 0; k < list.length; k++) list[k] = k;
        }
        // An unknown group returns null whatever jobCode is. jobCode -1 returns the full list
        // without filtering.
        if (list == null || jobCode == -1) return list;

        // 过滤出可用的
        for (int k = 0; k < list.length; k++) {
            // A slot is dropped only when both SpriteFrame.matchesJob and
            // SpriteFrame.matchesUseJob reject its id, so an item stays if the job may either
            // equip or use it. Dropped slots are set to -1, which no listed id equals since all
            // are 0 or more. list is a new array from this call, so overwriting it touches nothing
            // else.
            if (!SpriteFrame.matchesJob(list[k], jobCode)) {
                if (!SpriteFrame.matchesUseJob(list[k], jobCode)) {
                    list[k] = -1;
                }
            }
        }
        // 收集有效 id
        int validCount = 0;
        // Compaction keeps the original order. If filtering leaves {80, -1, 82, -1, -1, 85, 86,
        // 87}, validCount is 5 and the result is {80, 82, 85, 86, 87}.
        for (int k = 0; k < list.length; k++) if (list[k] >= 0) validCount++;
        // A filter that removes every id gives null, not an empty array, so callers must handle
        // null both here and for an unknown group.
        if (validCount == 0) return null;
        int[] result = new int[validCount];
        int idx = 0;
        for (int k = 0; k < list.length; k++) if (list[k] >= 0) result[idx++] = list[k];
        return result;
    }

    // 道具基础价格
    int getItemPrice(int itemId) {
        // The switch has no default, and each listed case returns, so any other id falls out of it
        // to the stat formula below.
        switch (itemId) {
            case 0: return 50;
            case 1: return 150;
            case 2: return 200;
            case 3: return 250;
            case 4: return 150;
            case 5: return 1000;
            case 6: return 1000;
            case 7: return 1000;
            case 8: return 1000;
            case 305: return 500;
            case 307: return 500;
            case 308: return 700;
            case 310: return 1000;
            case 312: return 1000;
            case 318: return 2000;
            case 320: return 2000;
            case 321: return 1700;
            case 323: return 5000;
            case 325: return 2000;
            case 326: return 1000;
            case 330: return 1000;
        }
        // 其余道具按重量以外的属性加成计价
        int[] stats = getStatBonuses(itemId);
        int value = 0;
        int idx = 0;
        while (idx < stats.length) {
            if (idx != 0) value += stats[idx] * 130;
            idx++;
        }
        // A zero sum becomes 200. That covers ids with no stats, such as ids 9 to 19 or any
        // unlisted id, and would also cover stats whose positive and negative values cancel out.
        if (value == 0) value = 200;
        return value;
    }

    // 道具耐久度
    int getDurability(int itemId) {
        // The durability that canUseItem, canEquip, canUseConsumable and applyItemEffect test is
        // the durability field of a SpriteFrame; this table gives per-id numbers. Ids 0 to 8 have
        // 1 to 3, the summon staffs 305, 310, 320 and 323 have 5, 5, 3 and 2, and equipment in
        // groups 4 to 28 lies between 24 and 40.
        switch (itemId) {
            case 0: return 3;   case 1: return 3;   case 2: return 3;   case 3: return 2;
            case 4: return 3;   case 5: return 1;   case 6: return 1;   case 7: return 1;   case 8: return 1;
            case 40: return 30; case 41: return 30; case 42: return 30; case 43: return 30;
            case 44: return 30; case 45: return 30; case 46: return 30; case 47: return 30;
            case 48: return 30; case 49: return 30; case 50: return 30; case 51: return 30;
            case 52: return 30; case 53: return 30; case 54: return 30;
            case 60: return 40; case 61: return 40; case 62: return 40; case 63: return 35;
            case 64: return 34; case 65: return 30; case 66: return 30; case 67: return 30;
            case 68: return 30; case 69: return 25;
            case 80: return 25; case 81: return 24; case 82: return 28; case 83: return 30;
            case 84: return 25; case 85: return 24; case 86: return 25; case 87: return 25;
            case 100: return 30; case 101: return 30; case 102: return 30; case 103: return 30;
            case 104: return 32; case 105: return 29; case 106: return 30; case 107: return 30;
            case 108: return 32; case 109: return 31; case 110: return 30; case 111: return 30;
            case 112: return 30; case 113: return 30; case 114: return 30;
            case 120: return 25; case 121: return 25; case 122: return 25; case 123: return 28;
            case 124: return 30; case 125: return 25; case 126: return 30; case 127: return 30;
            case 128: return 29; case 129: return 25; case 130: return 30; case 131: return 30; case 132: return 30;
            case 140: return 30; case 141: return 30; case 142: return 30; case 143: return 30;
            case 144: return 30; case 145: return 30; case 146: return 30; case 147: return 30; case 148: return 28;
            case 149: return 30; case 150: return 30; case 151: return 30; case 152: return 30;
            case 153: return 30; case 154: return 30;
            case 180: return 30; case 181: return 28; case 182: return 30; case 183: return 30;
            case 184: return 30; case 185: return 30; case 186: return 30;
            case 200: return 30; case 201: return 30; case 202: return 30; case 203: return 30;
            case 204: return 30; case 205: return 30; case 206: return 30; case 207: return 30;
            case 208: return 30; case 209: return 30; case 210: return 28; case 211: return 27;
            case 212: return 30; case 213: return 30; case 214: return 30;
            case 220: return 30; case 221: return 30; case 222: return 25; case 223: return 25;
            case 224: return 30; case 225: return 25; case 226: return 25; case 227: return 28;
            case 228: return 30; case 229: return 30; case 230: return 30; case 231: return 30;
            case 232: return 30; case 233: return 30;
            case 240: return 30; case 241: return 30; case 242: return 30; case 243: return 30;
            case 244: return 30; case 245: return 30; case 246: return 30; case 247: return 30;
            case 248: return 30; case 249: return 30; case 250: return 30; case 251: return 30;
            case 260: return 30; case 261: return 30; case 262: return 30; case 263: return 30;
            case 264: return 30; case 265: return 30; case 266: return 30; case 267: return 30;
            case 268: return 30; case 269: return 30; case 270: return 30;
            case 280: return 30; case 281: return 30; case 282: return 30; case 283: return 30;
            case 284: return 30; case 285: return 30; case 286: return 30; case 287: return 30;
            case 288: return 30; case 289: return 30; case 290: return 30;
            case 300: return 30; case 301: return 30; case 302: return 30; case 303: return 30;
            case 304: return 30; case 305: return 5;  case 306: return 30; case 307: return 15;
            case 308: return 10; case 309: return 30; case 310: return 5;  case 311: return 20;
            case 312: return 15; case 313: return 20; case 314: return 20; case 315: return 20; case 316: return 25;
            case 317: return 20; case 318: return 20; case 319: return 20; case 320: return 3;
            case 321: return 15; case 322: return 30; case 323: return 2; case 324: return 25;
            case 325: return 15; case 326: return 15; case 327: return 30; case 328: return 30; case 329: return 20;
            case 330: return 5;
            case 340: return 30; case 341: return 30;
            default: return 30;
        }
    }

    // 装备槽名称
    String getEquipSlotName(int slot) {
        // The slot number comes from getEquipSlot; its -1 for non-equipment, and any slot above 6,
        // return an empty string.
        switch (slot) {
            case 0: return "武器";
            case 1: return "盾牌";
            case 2: return "头部";
            case 3: return "项链";
            case 4: return "身体";
            case 5: return "鞋子";
            case 6: return "戒指";
            default: return "";
        }
    }

    // 按道具分组获取图标，首次使用时加载
    Image getItemIcon(int group) {
        // Each sheet is loaded once, on the first request for its group, and kept in a static
        // BattleScreen field; later calls return the cached Image. If a field is null again at a
        // later call, the sheet is loaded again. Each load passes the current field value and the
        // resource path to GameMidlet.loadImage.
        switch (group) {
            case 0:
                if (BattleScreen.expandableIcon == null) {
                    BattleScreen.expandableIcon = GameMidlet.loadImage(BattleScreen.expandableIcon, "/item/expandable.png");
                }
                return BattleScreen.expandableIcon;
            case 4:
                if (BattleScreen.armourIcon == null) {
                    BattleScreen.armourIcon = GameMidlet.loadImage(BattleScreen.armourIcon, "/item/armour.png");
                }
                return BattleScreen.armourIcon;
            case 6:
                if (BattleScreen.bowIcon == null) {
                    BattleScreen.bowIcon = GameMidlet.loadImage(BattleScreen.bowIcon, "/item/bow.png");
                }
                return BattleScreen.bowIcon;
            case 8:
                if (BattleScreen.dongIcon == null) {
                    BattleScreen.dongIcon = GameMidlet.loadImage(BattleScreen.dongIcon, "/item/dong.png");
                }
                return BattleScreen.dongIcon;
            case 10:
                if (BattleScreen.gownIcon == null) {
                    BattleScreen.gownIcon = GameMidlet.loadImage(BattleScreen.gownIcon, "/item/gown.png");
                }
                return BattleScreen.gownIcon;
            case 12:
                if (BattleScreen.hatIcon == null) {
                    BattleScreen.hatIcon = GameMidlet.loadImage(BattleScreen.hatIcon, "/item/hat.png");
                }
                return BattleScreen.hatIcon;
            case 14:
                if (BattleScreen.helmetIcon == null) {
                    BattleScreen.helmetIcon = GameMidlet.loadImage(BattleScreen.helmetIcon, "/item/helmet.png");
                }
                return BattleScreen.helmetIcon;
            case 18:
                if (BattleScreen.necklaceIcon == null) {
                    BattleScreen.necklaceIcon = GameMidlet.loadImage(BattleScreen.necklaceIcon, "/item/necklace.png");
                }
                return BattleScreen.necklaceIcon;
            case 20:
                if (BattleScreen.ringIcon == null) {
                    BattleScreen.ringIcon = GameMidlet.loadImage(BattleScreen.ringIcon, "/item/ring.png");
                }
                return BattleScreen.ringIcon;
            case 22:
                if (BattleScreen.shoesIcon == null) {
                    BattleScreen.shoesIcon = GameMidlet.loadImage(BattleScreen.shoesIcon, "/item/shoes.png");
                }
                return BattleScreen.shoesIcon;
            case 24:
                if (BattleScreen.spearIcon == null) {
                    BattleScreen.spearIcon = GameMidlet.loadImage(BattleScreen.spearIcon, "/item/spear.png");
                }
                return BattleScreen.spearIcon;
            case 26:
                if (BattleScreen.swordIcon == null) {
                    BattleScreen.swordIcon = GameMidlet.loadImage(BattleScreen.swordIcon, "/item/sword.png");
                }
                return BattleScreen.swordIcon;
            case 28:
                if (BattleScreen.axeIcon == null) {
                    BattleScreen.axeIcon = GameMidlet.loadImage(BattleScreen.axeIcon, "/item/axe.png");
                }
                return BattleScreen.axeIcon;
            // The three staff groups share one image, stored in staffIcon.
            case 30:
            case 32:
            case 34:
                if (BattleScreen.staffIcon == null) {
                    BattleScreen.staffIcon = GameMidlet.loadImage(BattleScreen.staffIcon, "/item/staff.png");
                }
                return BattleScreen.staffIcon;
            // Groups with no sheet, such as 2 or 16, return null, so a caller that draws the icon
            // has to test for null.
            default:
                return null;
        }
    }

    // 道具所属分组（每 20 个编号为一组）
    int getSlotGroup(int itemId) {
        // Integer division drops the remainder and doubling makes every group even: ids 0 to 19
        // give 0, 20 to 39 give 2, 245 gives 12 * 2 = 24 and 340 gives 34. Java division truncates
        // toward zero, so ids -1 to -19 also give group 0.
        return (itemId / 20) * 2;
    }

    // 获取属性加成数组，下标与 getAttrName 一致
    int[] getStatBonuses(int itemId) {
        // A new zero-filled array is made on every call, so a caller may change it freely.
        // Unlisted ids, ids 0 to 19 and the twelve staffs in getUseJobs among them, come back all
        // zeros.
        int[] stats = new int[13];
        switch (itemId) {
            // Each case sets only the indices it names and the rest stay 0. Index 0, weight, is
            // set for every listed id and is the one entry getItemPrice leaves out.
            case 40: stats[2]=11; stats[5]=1; stats[0]=9; break;
            case 41: stats[2]=9; stats[11]=2; stats[1]=3; stats[0]=8; break;
            case 42: stats[2]=14; stats[11]=3; stats[10]=10; stats[0]=14; break;
            case 43: stats[2]=17; stats[0]=10; stats[7]=3; stats[1]=3; break;
            case 44: stats[2]=25; stats[11]=1; stats[0]=17; stats[10]=7; stats[1]=7; break;
            // Negative values lower a stat: id 45 sets index 6 to -2, which getItemDescription
            // prints with '-' and getItemPrice subtracts.
            case 45: stats[2]=28; stats[11]=5; stats[0]=19; stats[1]=9; stats[10]=15; stats[6]=-2; break;
            case 46: stats[2]=23; stats[11]=10; stats[0]=13; stats[1]=6; stats[6]=10; stats[5]=6; break;
            case 47: stats[2]=32; stats[11]=5; stats[0]=23; stats[1]=11; stats[5]=5; stats[10]=25; break;
            case 48: stats[2]=10; stats[11]=1; stats[0]=9; break;
            case 49: stats[2]=9; stats[11]=1; stats[0]=5; break;
            case 50: stats[2]=9; stats[0]=8; stats[10]=2; stats[1]=2; break;
            case 51: stats[2]=18; stats[0]=10; stats[5]=3; stats[1]=3; break;
            case 52: stats[2]=25; stats[11]=2; stats[0]=17; stats[5]=7; stats[1]=7; break;
            case 53: stats[2]=23; stats[11]=3; stats[0]=15; stats[1]=12; stats[7]=4; break;
            case 54: stats[2]=23; stats[11]=10; stats[0]=13; stats[1]=6; stats[7]=10; stats[5]=6; break;
            case 60: stats[8]=2; stats[12]=1; stats[0]=8; break;
            case 61: stats[8]=3; stats[12]=1; stats[0]=7; break;
            case 62: stats[8]=3; stats[9]=1; stats[0]=7; break;
            case 63: stats[8]=5; stats[12]=1; stats[9]=1; stats[0]=7; break;
            case 64: stats[8]=4; stats[0]=13; stats[1]=1; break;
            case 65: stats[8]=7; stats[9]=1; stats[0]=10; stats[7]=1; stats[6]=1; break;
            case 66: stats[8]=9; stats[12]=2; stats[9]=2; stats[0]=9; stats[7]=2; break;
            case 67: stats[8]=12; stats[12]=3; stats[0]=11; stats[6]=3; stats[10]=3; break;
            case 68: stats[8]=13; stats[12]=1; stats[9]=3; stats[0]=12; stats[1]=4; stats[6]=4; break;
            case 69: stats[8]=13; stats[12]=4; stats[9]=2; stats[0]=13; stats[7]=4; stats[6]=4; break;
            case 80: stats[2]=5; stats[0]=7; break;
            case 81: stats[2]=7; stats[11]=2; stats[0]=8; break;
            case 82: stats[2]=12; stats[0]=15; break;
            case 83: stats[2]=15; stats[0]=10; stats[10]=5; break;
            case 84: stats[2]=13; stats[11]=5; stats[0]=12; stats[7]=4; break;
            case 85: stats[2]=18; stats[0]=15; stats[10]=4; stats[1]=4; break;
            case 86: stats[2]=19; stats[11]=4; stats[0]=17; stats[1]=5; stats[10]=5; stats[5]=5; break;
            case 87: stats[2]=21; stats[11]=6; stats[0]=20; stats[1]=7; stats[10]=7; break;
            case 100: stats[2]=5; stats[0]=3; stats[4]=2; break;
            case 101: stats[2]=4; stats[11]=4; stats[0]=4; stats[7]=2; break;
            case 102: stats[2]=7; stats[11]=3; stats[0]=6; stats[4]=6; break;
            case 103: stats[2]=12; stats[11]=2; stats[0]=7; stats[4]=4; stats[10]=4; stats[6]=2; break;
            case 104: stats[2]=17; stats[11]=5; stats[0]=13; stats[4]=6; stats[10]=3; break;
            case 105: stats[2]=20; stats[11]=4; stats[0]=12; stats[4]=7; stats[5]=2; stats[7]=4; break;
            case 106: stats[2]=18; stats[11]=6; stats[0]=15; stats[4]=15; stats[6]=2; stats[7]=2; stats[10]=10; break;
            case 107: stats[2]=22; stats[11]=5; stats[0]=17; stats[4]=22; stats[7]=7; stats[10]=5; break;
            case 108: stats[2]=4; stats[11]=2; stats[0]=4; stats[4]=5; break;
            case 109: stats[2]=5; stats[11]=2; stats[0]=4; stats[4]=5; break;
            case 110: stats[2]=5; stats[11]=2; stats[0]=4; stats[4]=5; break;
            case 111: stats[2]=8; stats[11]=3; stats[0]=5; stats[4]=3; stats[6]=3; stats[3]=1; break;
            case 112: stats[2]=17; stats[11]=5; stats[0]=13; stats[4]=6; stats[7]=3; break;
            case 113: stats[2]=20; stats[11]=4; stats[0]=12; stats[4]=10; break;
            case 114: stats[2]=22; stats[11]=5; stats[0]=17; stats[4]=17; stats[7]=4; break;
            case 120: stats[2]=3; stats[0]=1; stats[10]=1; break;
            case 121: stats[2]=5; stats[11]=1; stats[0]=2; stats[4]=2; break;
            case 122: stats[2]=7; stats[11]=1; stats[0]=4; stats[10]=1; stats[4]=1; stats[6]=1; break;
            case 123: stats[2]=2; stats[11]=3; stats[0]=4; stats[6]=3; break;
            case 124: stats[2]=2; stats[11]=3; stats[0]=4; stats[4]=3; break;
            case 125: stats[2]=12; stats[11]=2; stats[0]=8; stats[4]=8; break;
            case 126: stats[2]=8; stats[11]=3; stats[0]=7; stats[4]=7; stats[10]=7; stats[7]=7; break;
            case 127: stats[2]=5; stats[11]=1; stats[0]=2; stats[7]=2; break;
            case 128: stats[2]=7; stats[11]=1; stats[0]=4; stats[10]=1; stats[4]=1; stats[7]=1; break;
            case 129: stats[2]=8; stats[11]=3; stats[0]=7; stats[4]=7; stats[7]=7; stats[10]=7; break;
            case 130: stats[2]=8; stats[11]=3; stats[0]=7; stats[4]=7; stats[7]=7; stats[10]=7; break;
            case 131: stats[2]=8; stats[11]=3; stats[0]=7; stats[4]=7; stats[7]=7; stats[10]=7; break;
            case 132: stats[2]=8; stats[11]=3; stats[0]=7; stats[4]=7; stats[7]=7; stats[10]=7; break;
            case 140: stats[2]=6; stats[0]=5; break;
            case 141: stats[2]=5; stats[11]=1; stats[0]=3; stats[6]=3; break;
            case 142: stats[2]=13; stats[0]=7; stats[1]=5; break;
            case 143: stats[2]=18; stats[0]=12; stats[10]=4; break;
            case 144: stats[2]=21; stats[0]=11; stats[5]=5; break;
            case 145: stats[2]=24; stats[0]=19; stats[7]=4; stats[1]=4; break;
            case 146: stats[2]=20; stats[11]=5; stats[0]=13; stats[5]=3; stats[6]=3; stats[7]=3; break;
            case 147: stats[2]=24; stats[11]=5; stats[0]=23; stats[1]=9; stats[10]=20; break;
            case 148: stats[2]=4; stats[11]=1; stats[0]=5; stats[10]=1; break;
            case 149: stats[2]=5; stats[11]=3; stats[0]=3; stats[5]=3; break;
            case 150: stats[2]=13; stats[11]=2; stats[0]=8; stats[6]=2; break;
            case 151: stats[2]=18; stats[0]=12; stats[7]=2; break;
            case 152: stats[2]=21; stats[0]=11; stats[1]=5; break;
            case 153: stats[2]=18; stats[0]=7; stats[10]=2; break;
            case 154: stats[2]=13; stats[11]=5; stats[0]=11; stats[10]=3; stats[6]=3; stats[7]=3; break;
            case 180: stats[2]=4; stats[0]=2; stats[1]=2; stats[5]=2; stats[6]=2; break;
            case 181: stats[2]=4; stats[0]=3; stats[10]=3; stats[7]=3; break;
            case 182: stats[2]=4; stats[11]=1; stats[0]=3; stats[4]=5; stats[7]=2; break;
            case 183: stats[2]=2; stats[0]=3; break;
            case 184: stats[2]=3; stats[0]=4; break;
            case 185: stats[2]=5; stats[0]=6; stats[1]=5; stats[10]=5; break;
            case 186: stats[2]=3; stats[11]=2; stats[0]=4; stats[4]=8; stats[5]=2; stats[7]=2; break;
            case 200: stats[2]=2; stats[0]=1; break;
            case 201: stats[0]=1; stats[4]=2; break;
            case 202: stats[0]=1; stats[6]=2; break;
            case 203: stats[0]=1; stats[10]=2; break;
            case 204: stats[2]=3; stats[0]=1; stats[7]=1; stats[5]=1; stats[10]=1; break;
            case 205: stats[2]=3; stats[11]=1; stats[0]=1; stats[4]=2; break;
            case 206: stats[2]=3; stats[0]=2; stats[7]=3; stats[6]=2; break;
            case 207: stats[2]=3; stats[0]=2; stats[1]=3; stats[10]=2; break;
            case 208: stats[2]=3; stats[0]=2; stats[6]=3; break;
            case 209: stats[2]=3; stats[11]=2; stats[0]=2; stats[4]=5; break;
            case 210: stats[2]=4; stats[0]=2; stats[4]=5; break;
            case 211: stats[2]=5; stats[0]=3; stats[1]=5; stats[5]=3; break;
            case 212: stats[2]=7; stats[0]=3; stats[4]=5; stats[7]=4; break;
            case 213: stats[2]=7; stats[0]=3; stats[4]=5; stats[7]=4; break;
            case 214: stats[2]=7; stats[0]=3; stats[1]=5; stats[7]=4; break;
            case 220: stats[2]=7; stats[0]=4; break;
            case 221: stats[2]=7; stats[11]=2; stats[0]=5; stats[5]=3; break;
            case 222: stats[2]=12; stats[0]=4; stats[4]=9; break;
            case 223: stats[2]=15; stats[11]=3; stats[0]=9; stats[1]=8; break;
            case 224: stats[2]=21; stats[0]=13; stats[1]=6; stats[10]=9; break;
            case 225: stats[2]=19; stats[11]=5; stats[0]=18; stats[1]=9; stats[5]=5; break;
            case 226: stats[2]=22; stats[11]=5; stats[0]=11; stats[6]=8; stats[4]=13; stats[10]=5; break;
            case 227: stats[2]=26; stats[11]=4; stats[0]=16; stats[1]=15; stats[10]=15; break;
            case 228: stats[2]=3; stats[11]=1; stats[0]=3; stats[7]=3; break;
            case 229: stats[2]=3; stats[11]=1; stats[0]=3; stats[4]=3; break;
            case 230: stats[2]=15; stats[11]=2; stats[0]=9; stats[1]=6; stats[5]=2; break;
            case 231: stats[2]=8; stats[11]=3; stats[0]=7; stats[4]=6; stats[6]=6; break;
            case 232: stats[2]=7; stats[11]=2; stats[0]=5; stats[7]=6; stats[10]=6; break;
            case 233: stats[2]=14; stats[11]=4; stats[0]=11; stats[4]=15; stats[10]=15; break;
            case 240: stats[8]=2; stats[0]=7; break;
            case 241: stats[8]=3; stats[0]=12; break;
            case 242: stats[8]=5; stats[0]=12; break;
            case 243: stats[8]=7; stats[12]=1; stats[0]=14; break;
            case 244: stats[8]=9; stats[12]=2; stats[0]=18; stats[5]=2; break;
            case 245: stats[8]=13; stats[9]=1; stats[0]=17; break;
            case 246: stats[8]=14; stats[9]=2; stats[0]=19; break;
            case 247: stats[8]=11; stats[12]=1; stats[0]=8; break;
            case 248: stats[8]=18; stats[9]=2; stats[0]=16; stats[1]=4; break;
            case 249: stats[8]=17; stats[12]=2; stats[9]=1; stats[0]=16; stats[6]=2; stats[1]=2; stats[5]=2; break;
            case 250: stats[8]=19; stats[9]=3; stats[0]=17; stats[1]=3; stats[6]=2; stats[5]=2; stats[2]=2; break;
            case 251: stats[8]=20; stats[12]=2; stats[9]=2; stats[0]=18; stats[1]=5; stats[5]=5; break;
            case 260: stats[8]=2; stats[12]=1; stats[0]=7; break;
            case 261: stats[8]=3; stats[9]=1; stats[0]=8; break;
            case 262: stats[8]=5; stats[9]=2; stats[0]=4; stats[6]=1; stats[7]=1; break;
            case 263: stats[8]=8; stats[12]=1; stats[9]=1; stats[0]=15; stats[1]=3; break;
            case 264: stats[8]=14; stats[9]=2; stats[0]=24; stats[1]=3; stats[5]=3; break;
            case 265: stats[8]=16; stats[9]=1; stats[0]=25; stats[1]=5; break;
            case 266: stats[8]=13; stats[12]=1; stats[9]=3; stats[0]=13; stats[5]=2; stats[6]=2; break;
            case 267: stats[8]=12; stats[12]=3; stats[9]=2; stats[0]=13; stats[1]=2; stats[7]=2; break;
            case 268: stats[8]=16; stats[12]=1; stats[9]=4; stats[0]=15; stats[1]=5; stats[5]=3; break;
            case 269: stats[8]=20; stats[12]=2; stats[9]=3; stats[0]=16; stats[1]=4; stats[6]=4; stats[7]=4; break;
            case 270: stats[8]=22; stats[12]=5; stats[0]=18; stats[1]=7; stats[6]=7; break;
            case 280: stats[8]=3; stats[0]=8; break;
            case 281: stats[8]=4; stats[12]=1; stats[0]=11; break;
            case 282: stats[8]=6; stats[0]=15; break;
            case 283: stats[8]=9; stats[12]=1; stats[9]=1; stats[0]=12; stats[6]=2; break;
            case 284: stats[8]=9; stats[9]=2; stats[0]=14; stats[1]=2; stats[5]=1; break;
            case 285: stats[8]=14; stats[0]=17; stats[1]=3; break;
            case 286: stats[8]=15; stats[12]=2; stats[0]=13; stats[6]=2; stats[5]=2; break;
            case 287: stats[8]=17; stats[9]=2; stats[0]=20; stats[1]=4; break;
            case 288: stats[8]=17; stats[9]=1; stats[12]=1; stats[0]=18; stats[1]=2; stats[5]=2; break;
            case 289: stats[8]=18; stats[9]=3; stats[1]=7; stats[10]=2; stats[0]=20; break;
            case 290: stats[8]=19; stats[12]=3; stats[0]=11; stats[6]=4; stats[1]=3; stats[5]=3; break;
            case 300: stats[8]=3; stats[0]=3; break;
            case 301: stats[8]=3; stats[0]=3; break;
            case 302: stats[8]=3; stats[0]=3; break;
            case 303: stats[8]=3; stats[0]=3; break;
            case 304: stats[8]=3; stats[0]=3; break;
            case 306: stats[8]=3; stats[0]=3; break;
            case 309: stats[8]=5; stats[9]=1; stats[0]=4; stats[10]=2; break;
            case 311: stats[8]=6; stats[9]=2; stats[0]=4; break;
            case 313: stats[8]=7; stats[12]=1; stats[0]=5; break;
            case 314: stats[8]=7; stats[12]=1; stats[0]=5; break;
            case 315: stats[8]=7; stats[12]=1; stats[0]=5; break;
            case 316: stats[8]=7; stats[12]=1; stats[0]=5; break;
            case 317: stats[8]=9; stats[12]=2; stats[9]=2; stats[0]=7; break;
            case 319: stats[8]=10; stats[9]=3; stats[0]=7; break;
            case 322: stats[8]=17; stats[9]=4; stats[0]=9; break;
            case 324: stats[8]=16; stats[12]=2; stats[9]=3; stats[0]=10; break;
            case 327: stats[8]=4; stats[12]=1; stats[0]=3; break;
            case 328: stats[8]=9; stats[12]=2; stats[9]=2; stats[0]=7; break;
            case 329: stats[8]=8; stats[12]=1; stats[9]=3; stats[0]=7; break;
            // Id 340 carries the same numbers as id 270.
            case 340: stats[8]=22; stats[12]=5; stats[0]=18; stats[1]=7; stats[6]=7; break;
            case 341: stats[8]=28; stats[12]=7; stats[0]=5; stats[1]=10; stats[6]=10; break;
        }
        return stats;
    }

    // 获取法杖对应的技能代码
    int getSkillCode(int itemId) {
        // Only the staffs that canUseItem accepts as weapons have cases. Unlisted ids return 0,
        // the same code as id 300, so the result alone cannot tell them apart. Ids 306 and 314
        // share code 5.
        switch (itemId) {
            case 300: return 0;
            case 301: return 2;
            case 302: return 1;
            case 303: return 6;
            case 304: return 18;
            case 306: return 5;
            case 309: return 3;
            case 311: return 9;
            case 313: return 12;
            case 314: return 5;
            case 315: return 14;
            case 316: return 15;
            case 317: return 4;
            case 319: return 13;
            case 322: return 8;
            case 324: return 10;
            case 327: return 7;
            case 328: return 17;
            case 329: return 16;
            default: return 0;
        }
    }

    // 获取道具的效果参数
    int[] getEffectParams(SpriteFrame item) {
        // Only kinds 307, 308, 312, 321, 325, 326 and 330 get an array, new on each call and three
        // long. res[2] keeps Java's default 0 unless set to 1, as for 326 and 330. So 307 gives
        // {1, 1, 0}, 308 {1, 2, 0}, and 312, 321 and 325 {1, 3, 0}; every other kind returns null.
        int[] res = null;
        switch (item.kind) {
            case 0: return null;
            case 1: return null;
            case 2: return null;
            case 3: return null;
            case 4: return null;
            case 5: return null;
            case 6: return null;
            case 7: return null;
            case 8: return null;
            case 305: return null; // 召唤道具
            case 307: res = new int[3]; res[0]=1; res[1]=1; return res; // 治疗宝杖
            case 308: res = new int[3]; res[0]=1; res[1]=2; return res; // 驱散宝杖
            case 310: return null;
            case 312: res = new int[3]; res[0]=1; res[1]=3; return res;
            case 318: return null;
            case 320: return null;
            case 321: res = new int[3]; res[0]=1; res[1]=3; return res;
            case 325: res = new int[3]; res[0]=1; res[1]=3; return res;
            case 326: res = new int[3]; res[0]=1; res[1]=3; res[2]=1; return res;
            case 330: res = new int[3]; res[0]=1; res[1]=3; res[2]=1; return res;
            default: return null;
        }
    }

    // 执行道具效果
    void applyItemEffect(Actor user, Actor target, SpriteFrame item, BattleScreen battle) {
        // Applies the effect of item.kind from user to target and reports it through
        // BattleScreen.showMessage. This method never lowers item.durability. Kinds with no case do
        // nothing.
        int rand;
        // Nothing happens for an item whose durability is 0 or less.
        if (item.durability <= 0) return;
        // msg is assigned on every path that later reads it, in cases 321, 325, 326 and 330.
        String msg;
        switch (item.kind) {
            case 0:
                target.currentHp += 15;
                // currentHp is clamped to maxHp. For example, currentHp 40 with maxHp 50 and
                // item 1 becomes 70, then 50. The message still reports the full 30.
                if (target.currentHp > target.maxHp) target.currentHp = target.maxHp;
                BattleScreen.showMessage("(" + target.name + ") 恢复了生命15");
                break;
            case 1:
                target.currentHp += 30;
                if (target.currentHp > target.maxHp) target.currentHp = target.maxHp;
                BattleScreen.showMessage("(" + target.name + ") 恢复了生命30");
                break;
            case 2:
                target.currentHp += 50;
                if (target.currentHp > target.maxHp) target.currentHp = target.maxHp;
                BattleScreen.showMessage("(" + target.name + ") 恢复了生命50");
                break;
            case 3:
                // A full heal sets currentHp straight to maxHp, whatever its value was before.
                target.currentHp = target.maxHp;
                BattleScreen.showMessage("(" + target.name + ") 生命全恢复");
                break;
            case 4:
                // Status removal here means setting both ailmentType and debuffType to -1. Case 321
                // does the same.
                target.ailmentType = -1;
                target.debuffType = -1;
                BattleScreen.showMessage("(" + target.name + ") 驱除了异常状态");
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                // The new value is taken from the array Actor.classChangeOptions returns for the target's
                // current classId, indexed by BattleScreen.popupCursor. That one value is then
                // used in three places: as the new class, as the source of the gains for
                // changeClass, and as the Actor.className index in the message.
                int newClass = Actor.classChangeOptions(target.classId)[BattleScreen.popupCursor];
                target.setClass(newClass);
                int[][] gains = Actor.classChangeGains(newClass);
                // changeClass receives only the gains table and 17, not target.
                battle.changeClass(gains, 17);
                BattleScreen.showMessage("已经转职成 " + Actor.className(newClass));
                break;
            case 305:
            case 310:
            case 318:
            case 320:
            case 323: {
                // 召唤道具
                rand = GameMidlet.randomInt(BattleScreen.random, 5);
                if (rand < 1) {
                    // On failure the timer and state change happen only for a user on side 0; the
                    // failure message is shown either way.
                    if (user.side == 0) {
                        BattleScreen.messageTimer = 10;
                        battle.setState(17);
                    }
                    BattleScreen.showMessage("召唤失败");
                } else {
                    // companion stays 0 in every branch and is passed to summonBeast as it is.
                    // Each of the five kinds sets level below.
                    int level = 0, beast = 0, companion = 0;
                    switch (item.kind) {
                        case 305:
                            // Level comes from one roll plus an offset: 305 gives roll + 1, 310
                            // roll + 20 and the other three roll + 30. With a roll of 9 that is
                            // 10, 29 and 39.
                            level = GameMidlet.randomInt(BattleScreen.random, 10) + 1;
                            // A roll of 0 picks beast 27 and any other roll 26; 310 uses the same
                            // pair.
                            beast = GameMidlet.randomInt(BattleScreen.random, 2) == 0 ? 27 : 26;
                            break;
                        case 310:
                            level = GameMidlet.randomInt(BattleScreen.random, 10) + 20;
                            beast = GameMidlet.randomInt(BattleScreen.random, 2) == 0 ? 27 : 26;
                            break;
                        case 318:
                            level = GameMidlet.randomInt(BattleScreen.random, 10) + 30;
                            // 318 and 320 always summon one fixed code, 25 and 28.
                            beast = 25;
                            break;
                        case 320:
                            level = GameMidlet.randomInt(BattleScreen.random, 10) + 30;
                            beast = 28;
                            break;
                        case 323:
                            level = GameMidlet.randomInt(BattleScreen.random, 10) + 30;
                            int dragonRoll = GameMidlet.randomInt(BattleScreen.random, 6);
                            // Rolls 0 to 5 map to codes 29, 30, 33, 34, 32 and 31.
                            switch (dragonRoll) {
                                case 0: beast = 29; break;
                                case 1: beast = 30; break;
                                case 2: beast = 33; break;
                                case 3: beast = 34; break;
                                case 4: beast = 32; break;
                                case 5: beast = 31; break;
                            }
                            break;
                    }
                    // The list passed in is chosen by battle.phase: 0 selects playerUnits, anything
                    // else selects enemyUnits. summonBeast returns either a replacement array or
                    // null. The result is stored back into the same side's static list, so the
                    // phase test below must stay in step with this one.
                    Actor[] newUnits = battle.summonBeast(beast, level, battle.pathEndX, battle.pathEndY,
                            battle.phase == 0 ? BattleScreen.playerUnits : BattleScreen.enemyUnits,
                            battle.phase, user, companion);
                    // A non-null array replaces the whole static list of the acting side. The
                    // summon was placed at battle.pathEndX and battle.pathEndY.
                    if (newUnits != null) {
                        if (battle.phase == 0) BattleScreen.playerUnits = newUnits;
                        else BattleScreen.enemyUnits = newUnits;
                        if (user.side == 0) {
                            // A success keeps the message for 20 instead of 10. setState runs only
                            // when the user's side is 0.
                            BattleScreen.messageTimer = 20;
                            battle.setState(17);
                        }
                        // The success message passes beast to Actor.className, so beast codes are
                        // also class indices, and shows the rolled level.
                        BattleScreen.showMessage("召唤出 " + Actor.className(beast) + " 等级 " + level);
                    } else {
                        if (user.side == 0) {
                            BattleScreen.messageTimer = 10;
                            battle.setState(17);
                        }
                        // A null from summonBeast is reported like a failed roll, with the same
                        // timer of 10 for side 0.
                        BattleScreen.showMessage("召唤失败");
                    }
                }
                break;
            }
            case 307:
            case 312:
                int healAmount = 15;
                // The base heal is 15. A user with classId 20 heals 20 with item 307 and 40
                // with item 312. classId 16 and every other user keep 15.
                switch (user.classId) {
                    case 20:
                        switch (item.kind) {
                            case 307: healAmount = 20; break;
                            case 312: healAmount = 40; break;
                        }
                        break;
                    case 16:
                        healAmount = 15;
                        break;
                }
                // The heal is clamped like the potions, and the message shows healAmount, not the
                // amount actually restored.
                target.currentHp += healAmount;
                if (target.currentHp > target.maxHp) target.currentHp = target.maxHp;
                // 312 keeps its message twice as long as 307, 20 against 10.
                switch (item.kind) {
                    case 307: BattleScreen.messageTimer = 10; break;
                    case 312: BattleScreen.messageTimer = 20; break;
                }
                // setState runs only when the target's side is 0. Otherwise the timer set
                // just above is reset to 0.
                if (target.side == 0) {
                    battle.setState(17);
                } else {
                    BattleScreen.messageTimer = 0;
                }
                BattleScreen.showMessage("(" + target.name + ") 恢复了生命" + healAmount);
                break;
            case 321:
                // The timer is set before the fields change, and the message is fixed text with no
                // target name.
                BattleScreen.messageTimer = 10;
                // This case restores full life and clears both status fields. It calls setState
                // with no side test.
                target.currentHp = target.maxHp;
                target.debuffType = -1;
                target.ailmentType = -1;
                msg = "生命全部恢复，并且驱除一些异常状态";
                battle.setState(17);
                BattleScreen.showMessage(msg);
                break;
            case 325:
            case 326:
                // Half of the rolls fail. Both outcomes still set a message timer, call setState
                // and show a message.
                if (GameMidlet.randomInt(BattleScreen.random, 2) == 0) {
                    int stat = GameMidlet.randomInt(BattleScreen.random, 4);
                    String statName = "";
                    switch (stat) {
                        // Both staffs show the same stat name for a given roll, but pass different
                        // codes to setStatus. For rolls 3, 2, 1 and 0 (defense, attack, hit,
                        // speed), 325 passes 0, 1, 3, 2 and 326 passes 6, 7, 10, 5.
                        case 3: stat = (item.kind == 325) ? 0 : 6; statName = "防御"; break;
                        case 2: stat = (item.kind == 325) ? 1 : 7; statName = "攻击"; break;
                        case 1: stat = (item.kind == 325) ? 3 : 10; statName = "命中"; break;
                        case 0: stat = (item.kind == 325) ? 2 : 5; statName = "速度"; break;
                    }
                    int amount = GameMidlet.randomInt(BattleScreen.random, 5) + 1;
                    int roundsPlusOne = GameMidlet.randomInt(BattleScreen.random, 5) + 4;
                    // The duration passed to setStatus is twice the round count shown in the
                    // message. For example, roundsPlusOne = 5 passes (5 - 1) * 2 = 8 and the text
                    // reports 4 rounds. amount is the rise or fall shown: 1 to 5 for rolls 0 to 4.
                    target.setStatus(stat, (roundsPlusOne - 1) * 2, amount);
                    // Both staffs pass a positive amount; 325 reports a rise and 326 a fall, and
                    // they differ only in the stat code given to setStatus.
                    if (item.kind == 325) {
                        msg = "使用成功，" + statName + "上升 " + amount + "，" + (roundsPlusOne - 1) + "回合";
                    } else {
                        msg = "使用成功，" + statName + "下降 " + amount + "，" + (roundsPlusOne - 1) + "回合";
                    }
                    // Success holds the message for 10 and failure for 5.
                    BattleScreen.messageTimer = 10;
                } else {
                    BattleScreen.messageTimer = 5;
                    msg = "使用失败";
                }
                // setState runs on both success and failure, unlike the summon branch.
                battle.setState(17);
                BattleScreen.showMessage(msg);
                break;
            case 330: {
                int roll = 0;
                // Users with classId 20 or 24 roll from 2 values; everyone else rolls from 4.
                // Only a roll of 0 succeeds, so the chance is one in two for those two codes and
                // one in four otherwise.
                if (user.classId == 20 || user.classId == 24) {
                    roll = GameMidlet.randomInt(BattleScreen.random, 2);
                } else {
                    roll = GameMidlet.randomInt(BattleScreen.random, 4);
                }
                if (roll == 0) {
                    int sleepRounds = GameMidlet.randomInt(BattleScreen.random, 4) + 3;
                    BattleScreen.messageTimer = 10;
                    // Sleep uses setStatus code 9, with a duration of twice sleepRounds, while the
                    // message shows sleepRounds - 1. For example, sleepRounds = 4 passes 8 and
                    // reports 3 rounds. sleepRounds runs from 3 to 6 for rolls 0 to 3.
                    target.setStatus(9, sleepRounds * 2, 0);
                    msg = "睡眠杖使用成功，需要睡眠" + (sleepRounds - 1) + "回合";
                } else {
                    BattleScreen.messageTimer = 5;
                    msg = "使用失败";
                }
                // As with 325 and 326, setState runs after both success and failure.
                battle.setState(17);
                BattleScreen.showMessage(msg);
                break;
            }
        }
    }
}
