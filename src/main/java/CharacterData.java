/*
 * Maps a class id to its price, a battle picture for each side, class change partners, text, name,
 * level-up rolls, class change gains, attack range, starting stats and carried items. Each method
 * switches on the id, and the class keeps no fields of its own. The state it touches lives in
 * BattleScreen: static image fields act as a picture cache, and a shared generator feeds
 * getStatTable and createItems. Every stat id returned by rollLevelUpGains or getClassChangeGains
 * also heads a row of getStatTable. Because draws come from shared generators, the number and
 * order of calls here changes every later random result.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * An instance holds nothing, so any instance gives the same answers. Results vary only through
 * draws on BattleScreen.random or on the generator passed to rollLevelUpGains, and through the
 * BattleScreen picture fields that the two image methods fill on first use.
 */
public class CharacterData {

    /**
     * The ids returning 1200 are exactly the keys of getClassChangeTargets. The ids returning 5000
     * are exactly the partners it returns, and also exactly the ids that have a getClassChangeGains
     * table. Ids 29 to 34 share the largest value. Any id outside 0 to 34 gets 1000.
     */
    int getPrice(int id) {
        // Lookup only, with no side effects and no randomness, so the same id always gives the
        // same price. Prices climb from 700 to 9000. A shop or reward screen can call this as
        // often as it likes without moving any generator.
        switch (id) {
            case 0: case 5: case 8: case 9: case 11: case 14: case 16: case 22:
                return 1200;
            case 1: case 2: case 3: case 4: case 6: case 7: case 10: case 12: case 13:
            case 15: case 17: case 18: case 20: case 21: case 23: case 24:
                return 5000;
            // Id 19 is neither a key nor a partner of getClassChangeTargets and has no gains
            // table, so it gets a price of its own. It is the only id priced at 800.
            case 19: return 800;
            // Ids 25 to 27 have the lowest price here. They are also in the range that
            // getPlayerImage loads recolored and getEnemyImage loads plain.
            case 25: case 26: case 27:
                return 700;
            // Id 28 stands alone at 5500. It shares the dragon level-up table in rollLevelUpGains
            // but not their price or their picture.
            case 28: return 5500;
            case 29: case 30: case 31: case 32: case 33: case 34:
                return 9000;
            // No id from 0 to 34 returns 1000. A price of exactly 1000 therefore always means an
            // id outside the table, negative ids included, and never a real class.
            default: return 1000;
        }
    }

    /**
     * Each picture is loaded into a static field of BattleScreen and reused while that field is
     * non-null. If the field is still null after a load, the next call tries again. The cache is
     * the field itself, so any other code that sets or clears one of these fields changes what
     * this returns. Ids 0 to 24 use GameMidlet.loadImage, and ids 25 to 34 use loadRecoloredImage
     * with 1. That is the reverse of getEnemyImage.
     */
    Image getPlayerImage(final int type) {
        // Each case has the same three steps: test the field, fill it on a miss, then return the
        // field. It returns the field, not the local result, so a later call sees whatever the
        // field holds at that time.
        switch (type) {
            // The guard means loadImage is only reached while the field is null, so its first
            // argument is always null here. Only its return value fills the field. If it returns
            // null the field stays empty and the load is retried on the next call.
            case 0:  if (BattleScreen.sworderImage == null) BattleScreen.sworderImage = GameMidlet.loadImage(BattleScreen.sworderImage, "/ourCharacter/sworder.png"); return BattleScreen.sworderImage;
            case 1:  if (BattleScreen.bigSworderImage == null) BattleScreen.bigSworderImage = GameMidlet.loadImage(BattleScreen.bigSworderImage, "/ourCharacter/bigsworder.png"); return BattleScreen.bigSworderImage;
            case 2:  if (BattleScreen.warriorImage == null) BattleScreen.warriorImage = GameMidlet.loadImage(BattleScreen.warriorImage, "/ourCharacter/warrior.png"); return BattleScreen.warriorImage;
            case 3:  if (BattleScreen.hknightImage == null) BattleScreen.hknightImage = GameMidlet.loadImage(BattleScreen.hknightImage, "/ourCharacter/hknight.png"); return BattleScreen.hknightImage;
            case 4:  if (BattleScreen.madSoldierImage == null) BattleScreen.madSoldierImage = GameMidlet.loadImage(BattleScreen.madSoldierImage, "/ourCharacter/madsoldier.png"); return BattleScreen.madSoldierImage;
            case 5:  if (BattleScreen.soldierImage == null) BattleScreen.soldierImage = GameMidlet.loadImage(BattleScreen.soldierImage, "/ourCharacter/soldier.png"); return BattleScreen.soldierImage;
            case 6:  if (BattleScreen.dknightImage == null) BattleScreen.dknightImage = GameMidlet.loadImage(BattleScreen.dknightImage, "/ourCharacter/dknight.png"); return BattleScreen.dknightImage;
            case 7:  if (BattleScreen.stabberImage == null) BattleScreen.stabberImage = GameMidlet.loadImage(BattleScreen.stabberImage, "/ourCharacter/stabber.png"); return BattleScreen.stabberImage;
            case 8:  if (BattleScreen.flyHorseImage == null) BattleScreen.flyHorseImage = GameMidlet.loadImage(BattleScreen.flyHorseImage, "/ourCharacter/flyhorse.png"); return BattleScreen.flyHorseImage;
            case 9:  if (BattleScreen.knightImage == null) BattleScreen.knightImage = GameMidlet.loadImage(BattleScreen.knightImage, "/ourCharacter/knight.png"); return BattleScreen.knightImage;
            case 10: if (BattleScreen.heavySoldierImage == null) BattleScreen.heavySoldierImage = GameMidlet.loadImage(BattleScreen.heavySoldierImage, "/ourCharacter/heavysoldier.png"); return BattleScreen.heavySoldierImage;
            case 11: if (BattleScreen.bowmanImage == null) BattleScreen.bowmanImage = GameMidlet.loadImage(BattleScreen.bowmanImage, "/ourCharacter/bowman.png"); return BattleScreen.bowmanImage;
            case 12: if (BattleScreen.paladinImage == null) BattleScreen.paladinImage = GameMidlet.loadImage(BattleScreen.paladinImage, "/ourCharacter/paladin.png"); return BattleScreen.paladinImage;
            case 13: if (BattleScreen.strongBowmanImage == null) BattleScreen.strongBowmanImage = GameMidlet.loadImage(BattleScreen.strongBowmanImage, "/ourCharacter/strongbowman.png"); return BattleScreen.strongBowmanImage;
            case 14: if (BattleScreen.thiefImage == null) BattleScreen.thiefImage = GameMidlet.loadImage(BattleScreen.thiefImage, "/ourCharacter/thief.png"); return BattleScreen.thiefImage;
            case 15: if (BattleScreen.strongThiefImage == null) BattleScreen.strongThiefImage = GameMidlet.loadImage(BattleScreen.strongThiefImage, "/ourCharacter/strongthief.png"); return BattleScreen.strongThiefImage;
            case 16: if (BattleScreen.magicianImage == null) BattleScreen.magicianImage = GameMidlet.loadImage(BattleScreen.magicianImage, "/ourCharacter/magic.png"); return BattleScreen.magicianImage;
            case 17: if (BattleScreen.winderImage == null) BattleScreen.winderImage = GameMidlet.loadImage(BattleScreen.winderImage, "/ourCharacter/winder.png"); return BattleScreen.winderImage;
            case 18: if (BattleScreen.flyDragonImage == null) BattleScreen.flyDragonImage = GameMidlet.loadImage(BattleScreen.flyDragonImage, "/ourCharacter/flydragon.png"); return BattleScreen.flyDragonImage;
            case 19: if (BattleScreen.rogueImage == null) BattleScreen.rogueImage = GameMidlet.loadImage(BattleScreen.rogueImage, "/ourCharacter/rogue.png"); return BattleScreen.rogueImage;
            case 20: if (BattleScreen.priestImage == null) BattleScreen.priestImage = GameMidlet.loadImage(BattleScreen.priestImage, "/ourCharacter/priest.png"); return BattleScreen.priestImage;
            case 21: if (BattleScreen.elementMagicImage == null) BattleScreen.elementMagicImage = GameMidlet.loadImage(BattleScreen.elementMagicImage, "/ourCharacter/elementmagic.png"); return BattleScreen.elementMagicImage;
            case 22: if (BattleScreen.koradjiImage == null) BattleScreen.koradjiImage = GameMidlet.loadImage(BattleScreen.koradjiImage, "/ourCharacter/koradji.png"); return BattleScreen.koradjiImage;
            case 23: if (BattleScreen.envokerImage == null) BattleScreen.envokerImage = GameMidlet.loadImage(BattleScreen.envokerImage, "/ourCharacter/envoker.png"); return BattleScreen.envokerImage;
            case 24: if (BattleScreen.darkMagicImage == null) BattleScreen.darkMagicImage = GameMidlet.loadImage(BattleScreen.darkMagicImage, "/ourCharacter/darkmagic.png"); return BattleScreen.darkMagicImage;
            // From here to id 34, the player side goes through BattleScreen.loadRecoloredImage
            // with 1 instead of GameMidlet.loadImage. What 1 selects is decided inside that
            // method. The guard and caching work the same as above.
            case 25: if (BattleScreen.deadMagicImage == null) BattleScreen.deadMagicImage = BattleScreen.loadRecoloredImage("/ourCharacter/deadmagic.png", 1); return BattleScreen.deadMagicImage;
            case 26: if (BattleScreen.darkBowerImage == null) BattleScreen.darkBowerImage = BattleScreen.loadRecoloredImage("/ourCharacter/darkbower.png", 1); return BattleScreen.darkBowerImage;
            case 27: if (BattleScreen.boneSoldierImage == null) BattleScreen.boneSoldierImage = BattleScreen.loadRecoloredImage("/ourCharacter/bonesoldier.png", 1); return BattleScreen.boneSoldierImage;
            case 28: if (BattleScreen.fireElementImage == null) BattleScreen.fireElementImage = BattleScreen.loadRecoloredImage("/ourCharacter/fireelement.png", 1); return BattleScreen.fireElementImage;
            // Ids 29 to 34 have six names and six descriptions but share the fireDragonImage
            // field. The first of them to load fills it for all six, and every later call returns
            // that same Image object.
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
                if (BattleScreen.fireDragonImage == null) BattleScreen.fireDragonImage = BattleScreen.loadRecoloredImage("/ourCharacter/firedragon.png", 1); return BattleScreen.fireDragonImage;
            default:
                // Unknown ids, negative ones included, fall back to id 0's file and field. A unit
                // with an unknown id and a unit of id 0 therefore share one Image object, and
                // loading either fills the cache for both.
                if (BattleScreen.sworderImage == null) BattleScreen.sworderImage = GameMidlet.loadImage(BattleScreen.sworderImage, "/ourCharacter/sworder.png"); return BattleScreen.sworderImage;
        }
    }

    /**
     * Ids 0 to 24 go through loadRecoloredImage with 0, and ids 25 to 34 through
     * GameMidlet.loadImage. Each file is therefore recolored for one side and loaded plain for the
     * other. These fields are separate from those in getPlayerImage, so a file can be held in
     * memory twice, once per side.
     */
    Image getEnemyImage(final int type) {
        // Mirrors getPlayerImage case by case, but reads and writes the enemy-prefixed fields.
        // Filling the cache for one side never fills it for the other, so the first enemy of a
        // class costs a load even when the player already has that class on screen.
        switch (type) {
            // The recolor argument here is 0, where getPlayerImage passes 1 for ids 25 to 34. The
            // same png path therefore gives each side a different recolored look, chosen by
            // loadRecoloredImage.
            case 0:  if (BattleScreen.enemySworderImage == null) BattleScreen.enemySworderImage = BattleScreen.loadRecoloredImage("/ourCharacter/sworder.png", 0); return BattleScreen.enemySworderImage;
            case 1:  if (BattleScreen.enemyBigSworderImage == null) BattleScreen.enemyBigSworderImage = BattleScreen.loadRecoloredImage("/ourCharacter/bigsworder.png", 0); return BattleScreen.enemyBigSworderImage;
            case 2:  if (BattleScreen.enemyWarriorImage == null) BattleScreen.enemyWarriorImage = BattleScreen.loadRecoloredImage("/ourCharacter/warrior.png", 0); return BattleScreen.enemyWarriorImage;
            case 3:  if (BattleScreen.enemyHknightImage == null) BattleScreen.enemyHknightImage = BattleScreen.loadRecoloredImage("/ourCharacter/hknight.png", 0); return BattleScreen.enemyHknightImage;
            case 4:  if (BattleScreen.enemyMadSoldierImage == null) BattleScreen.enemyMadSoldierImage = BattleScreen.loadRecoloredImage("/ourCharacter/madsoldier.png", 0); return BattleScreen.enemyMadSoldierImage;
            case 5:  if (BattleScreen.enemySoldierImage == null) BattleScreen.enemySoldierImage = BattleScreen.loadRecoloredImage("/ourCharacter/soldier.png", 0); return BattleScreen.enemySoldierImage;
            case 6:  if (BattleScreen.enemyDknightImage == null) BattleScreen.enemyDknightImage = BattleScreen.loadRecoloredImage("/ourCharacter/dknight.png", 0); return BattleScreen.enemyDknightImage;
            case 7:  if (BattleScreen.enemyStabberImage == null) BattleScreen.enemyStabberImage = BattleScreen.loadRecoloredImage("/ourCharacter/stabber.png", 0); return BattleScreen.enemyStabberImage;
            case 8:  if (BattleScreen.enemyFlyHorseImage == null) BattleScreen.enemyFlyHorseImage = BattleScreen.loadRecoloredImage("/ourCharacter/flyhorse.png", 0); return BattleScreen.enemyFlyHorseImage;
            case 9:  if (BattleScreen.enemyKnightImage == null) BattleScreen.enemyKnightImage = BattleScreen.loadRecoloredImage("/ourCharacter/knight.png", 0); return BattleScreen.enemyKnightImage;
            case 10: if (BattleScreen.enemyHeavySoldierImage == null) BattleScreen.enemyHeavySoldierImage = BattleScreen.loadRecoloredImage("/ourCharacter/heavysoldier.png", 0); return BattleScreen.enemyHeavySoldierImage;
            case 11: if (BattleScreen.enemyBowmanImage == null) BattleScreen.enemyBowmanImage = BattleScreen.loadRecoloredImage("/ourCharacter/bowman.png", 0); return BattleScreen.enemyBowmanImage;
            case 12: if (BattleScreen.enemyPaladinImage == null) BattleScreen.enemyPaladinImage = BattleScreen.loadRecoloredImage("/ourCharacter/paladin.png", 0); return BattleScreen.enemyPaladinImage;
            case 13: if (BattleScreen.enemyStrongBowmanImage == null) BattleScreen.enemyStrongBowmanImage = BattleScreen.loadRecoloredImage("/ourCharacter/strongbowman.png", 0); return BattleScreen.enemyStrongBowmanImage;
            case 14: if (BattleScreen.enemyThiefImage == null) BattleScreen.enemyThiefImage = BattleScreen.loadRecoloredImage("/ourCharacter/thief.png", 0); return BattleScreen.enemyThiefImage;
            case 15: if (BattleScreen.enemyStrongThiefImage == null) BattleScreen.enemyStrongThiefImage = BattleScreen.loadRecoloredImage("/ourCharacter/strongthief.png", 0); return BattleScreen.enemyStrongThiefImage;
            case 16: if (BattleScreen.enemyMagicianImage == null) BattleScreen.enemyMagicianImage = BattleScreen.loadRecoloredImage("/ourCharacter/magic.png", 0); return BattleScreen.enemyMagicianImage;
            case 17: if (BattleScreen.enemyWinderImage == null) BattleScreen.enemyWinderImage = BattleScreen.loadRecoloredImage("/ourCharacter/winder.png", 0); return BattleScreen.enemyWinderImage;
            case 18: if (BattleScreen.enemyFlyDragonImage == null) BattleScreen.enemyFlyDragonImage = BattleScreen.loadRecoloredImage("/ourCharacter/flydragon.png", 0); return BattleScreen.enemyFlyDragonImage;
            case 19: if (BattleScreen.enemyRogueImage == null) BattleScreen.enemyRogueImage = BattleScreen.loadRecoloredImage("/ourCharacter/rogue.png", 0); return BattleScreen.enemyRogueImage;
            case 20: if (BattleScreen.enemyPriestImage == null) BattleScreen.enemyPriestImage = BattleScreen.loadRecoloredImage("/ourCharacter/priest.png", 0); return BattleScreen.enemyPriestImage;
            case 21: if (BattleScreen.enemyElementMagicImage == null) BattleScreen.enemyElementMagicImage = BattleScreen.loadRecoloredImage("/ourCharacter/elementmagic.png", 0); return BattleScreen.enemyElementMagicImage;
            case 22: if (BattleScreen.enemyKoradjiImage == null) BattleScreen.enemyKoradjiImage = BattleScreen.loadRecoloredImage("/ourCharacter/koradji.png", 0); return BattleScreen.enemyKoradjiImage;
            case 23: if (BattleScreen.enemyEnvokerImage == null) BattleScreen.enemyEnvokerImage = BattleScreen.loadRecoloredImage("/ourCharacter/envoker.png", 0); return BattleScreen.enemyEnvokerImage;
            case 24: if (BattleScreen.enemyDarkMagicImage == null) BattleScreen.enemyDarkMagicImage = BattleScreen.loadRecoloredImage("/ourCharacter/darkmagic.png", 0); return BattleScreen.enemyDarkMagicImage;
            // From id 25 the roles swap, and the enemy side loads the file plain. As in
            // getPlayerImage, the guard means loadImage always receives null as its first
            // argument, and a failed load is retried next time.
            case 25: if (BattleScreen.enemyDeadMagicImage == null) BattleScreen.enemyDeadMagicImage = GameMidlet.loadImage(BattleScreen.enemyDeadMagicImage, "/ourCharacter/deadmagic.png"); return BattleScreen.enemyDeadMagicImage;
            case 26: if (BattleScreen.enemyDarkBowerImage == null) BattleScreen.enemyDarkBowerImage = GameMidlet.loadImage(BattleScreen.enemyDarkBowerImage, "/ourCharacter/darkbower.png"); return BattleScreen.enemyDarkBowerImage;
            case 27: if (BattleScreen.enemyBoneSoldierImage == null) BattleScreen.enemyBoneSoldierImage = GameMidlet.loadImage(BattleScreen.enemyBoneSoldierImage, "/ourCharacter/bonesoldier.png"); return BattleScreen.enemyBoneSoldierImage;
            case 28: if (BattleScreen.enemyFireElementImage == null) BattleScreen.enemyFireElementImage = GameMidlet.loadImage(BattleScreen.enemyFireElementImage, "/ourCharacter/fireelement.png"); return BattleScreen.enemyFireElementImage;
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
                // As in getPlayerImage, ids 29 to 34 share one field and return the same object.
                if (BattleScreen.enemyFireDragonImage == null) BattleScreen.enemyFireDragonImage = GameMidlet.loadImage(BattleScreen.enemyFireDragonImage, "/ourCharacter/firedragon.png"); return BattleScreen.enemyFireDragonImage;
            default:
                // Unknown ids fall back to id 4's file and field, not to id 0's as in
                // getPlayerImage. The two sides of an unknown id therefore show different files.
                if (BattleScreen.enemyMadSoldierImage == null) BattleScreen.enemyMadSoldierImage = BattleScreen.loadRecoloredImage("/ourCharacter/madsoldier.png", 0); return BattleScreen.enemyMadSoldierImage;
        }
    }

    // Two class ids paired with the given class, or null when it has none
    int[] getClassChangeTargets(final int index) {
        // Each hit builds a new two-element array, so a caller may change it without affecting
        // later calls. The eight keys are exactly the ids priced 1200. No partner is also a key,
        // so a partner has no targets of its own here and gets null.
        switch (index) {
            // Worked example: id 0 offers 2 and 1. Both partners are priced 5000 and both have
            // getClassChangeGains tables, with six rows for 2 and five rows for 1.
            case 0: return new int[]{2, 1};
            case 5: return new int[]{4, 10};
            case 8: return new int[]{18, 17};
            case 9: return new int[]{3, 6};
            case 11: return new int[]{13, 12};
            case 14: return new int[]{15, 7};
            case 16: return new int[]{21, 20};
            case 22: return new int[]{24, 23};
            // Null, not an empty array, for every id that is not a key. That includes all sixteen
            // partners, id 19, ids 25 to 34 and any unknown id, so callers must test for null
            // before reading an element.
            default: return null;
        }
    }

    /**
     * Each id from 0 to 34 has its own string, and any other id gets the fixed text in the default
     * case, so the result is never null. The strings are built once per class as literals, and
     * nothing here formats or combines them.
     */
    String getDescription(final int type) {
        switch (type) {
            case 0: return "\u80fd\u5728\u8fd1\u8ddd\u79bb\u5c55\u73b0\u4ed6\u5a34\u719f\u7684\u5251\u672f\u548c\u534e\u4e3d\u7684\u6280\u80fd\u8ddf\u5bf9\u65b9\u6253\u6597,\u6280\u672f\u901f\u5ea6\u4f18\u79c0\u7684\u8fd1\u6218\u5355\u4f4d";
            case 1: return "\u4f7f\u7528\u5251\u7684\u9ad8\u624b,\u624b\u6301\u5927\u5251\u5584\u4e8e\u4f7f\u7528\u5251\u6c14\u4f24\u4eba,\u53ef\u4ee5\u5feb\u901f\u4f7f\u51fa\u5fc5\u6740\u6280";
            case 2: return "\u7ecf\u8fc7\u523b\u82e6\u78e8\u70bc\u83b7\u5f97\u52c7\u8005\u79f0\u53f7\u7684\u5251\u58eb\u62e5\u6709\u7740\u4e0d\u9519\u7684\u9632\u5fa1\uff0c\u53ef\u4ee5\u88c5\u5907\u76fe\u724c\u3002";
            case 3: return "\u53d7\u8fc7\u6559\u4f1a\u6d17\u793c\u53d7\u5c01\u7684\u9a91\u58eb\uff0c\u5fe0\u5b9e\u7684\u4fe1\u5f92\uff0c\u62e5\u6709\u6700\u5f3a\u7684\u9632\u5fa1\u662f\u6218\u573a\u4e0a\u529b\u91cf\u4e0e\u6b63\u4e49\u7684\u8c61\u5f81\uff0c\u53ef\u4ee5\u4f7f\u7528\u76fe\u724c";
            case 4: return "\u62e5\u6709\u718a\u4e4b\u7cbe\u795e\u3001\u72fc\u4e4b\u52c7\u731b\u7684\u6218\u58eb\u624b\u6301\u91cd\u578b\u6218\u65a7\u80fd\u5bf9\u5bf9\u624b\u9020\u6210\u5de8\u5927\u4f24\u5bb3";
            case 5: return "\u4ece\u5e7c\u5e74\u5c31\u5f00\u59cb\u8fdb\u884c\u4f5c\u6218\u8bad\u7ec3\u7684\u6218\u58eb\u4f7f\u7528\u65a7\u5b50\uff0c\u8eab\u4f53\u5f3a\u58ee\u529b\u91cf\u60ca\u4eba";
            case 6: return "\u7687\u5bb6\u7684\u8fd1\u536b\u519b\uff0c\u653b\u5b88\u517c\u5907\uff0c\u4ee5\u52c7\u731b\u8457\u79f0\u53ef\u4ee5\u4e3a\u4e86\u8363\u8a89\u800c\u4e0d\u987e\u4e00\u5207\u7684\u4f5c\u6218";
            case 7: return "\u8eab\u624b\u654f\u6377\u3001\u6b66\u529f\u9ad8\u5f3a\u4ee5\u6697\u6740\u4e3a\u804c\u4e1a\u7684\u4eba\uff0c\u53ef\u4ee5\u4e00\u51fb\u81f3\u5bf9\u624b\u4e8e\u6b7b\u5730\uff0c\u62e5\u6709\u7279\u6280\uff08\u76d7\u7a83\u4e2d\u7ea7\uff09";
            case 8: return "\u8eab\u9a91\u957f\u6709\u5de8\u5927\u7fc5\u8180\u5929\u9a6c\u7684\u7ffc\u65cf\u6218\u58eb\u5bf9\u9b54\u6cd5\u9632\u5fa1\u5f3a\uff0c\u4f46\u5bf9\u5bf9\u5f13\u7bad\u9632\u5fa1\u5f31\u7684";
            case 9: return "\u4ece\u5c0f\u5c31\u63a5\u53d7\u683c\u6597\u6280\u5de7\u548c\u9a6c\u672f\u7684\u8d35\u65cf\u79fb\u52a8\u529b\u4f18\u79c0";
            case 10: return "\u597d\u6218\u6210\u6027\u8eab\u7a7f\u91cd\u7532\u7684\u6218\u58eb\uff0c\u80fd\u719f\u7ec3\u7684\u4f7f\u7528\u624b\u4e2d\u7684\u56de\u65cb\u65a7\uff0c\u53d1\u52a8\u8fdc\u8ddd\u79bb\u653b\u51fb\u3002";
            case 11: return "\u5584\u4e8e\u4f7f\u7528\u5f13\u7bad\u7684\u4eba\uff0c\u80fd\u591f\u5feb\u901f\u53d1\u52a8\u8fdc\u8ddd\u79bb\u653b\u51fb\u5728\u8fd1\u8ddd\u79bb\u4f5c\u6218\u4e0a\u6bd4\u8f83\u5dee";
            case 12: return "\u79fb\u52a8\u529b\u5341\u5206\u4f18\u79c0\u7684\u9a91\u5c04\u624b\uff0c\u5584\u4e8e\u957f\u9014\u5954\u88ad\u9a9a\u6270\u654c\u4eba\uff0c\u7ed9\u654c\u4eba\u7684\u540e\u65b9\u5e26\u6765\u5de8\u5927\u4f24\u5bb3";
            case 13: return "\u8eab\u624b\u654f\u6377\uff0c\u767e\u53d1\u767e\u4e2d\u7684\u5f13\u7bad\u624b\u7cbe\u82f1\uff0c\u5e38\u5e38\u4f1a\u7ed9\u5bf9\u624b\u5e26\u6765\u610f\u60f3\u4e0d\u5230\u7684\u4f24\u5bb3\uff0c\u62e5\u6709\u7279\u6280\uff08\u5fc5\u4e2d\uff09";
            case 14: return "\u4ee5\u7075\u5de7\u901f\u5ea6\u5feb\u8457\u79f0\u7684\u8fd1\u6218\u5355\u4f4d\uff0c\u62e5\u6709\u7279\u6280\uff08\u76d7\u7a83 \u521d\uff09,\uff08\u5f00\u5b9d\u7bb1\uff09";
            case 15: return "\u5bcc\u6709\u53cd\u53db\u7cbe\u795e\u7684\u5e74\u8f7b\u4eba\uff0c\u5192\u9669\u5bb6\u4eec\u8eab\u624b\u654f\u6377\u53ef\u4ee5\u81ea\u7531\u5f00\u542f\u5b9d\u7bb1,\u62e5\u6709\u7279\u6280\uff08\u76d7\u7a83\u9ad8\u7ea7\uff09";
            case 16: return "\u6210\u957f\u5341\u5206\u503c\u5f97\u671f\u5f85\u7684\u9b54\u6cd5\u5e08,\u4f1a\u4f7f\u7528\u521d\u7ea7\u6cbb\u7597\u9b54\u6cd5";
            case 17: return "\u957f\u6709\u7fc5\u8180\u7684\u7ffc\u65cf\u5f3a\u5927\u9b54\u6cd5\u5e08\uff0c\u98ce\u7684\u4f7f\u8005\uff0c\u62e5\u6709\u8d85\u5feb\u7684\u901f\u5ea6\u548c\u5f3a\u5927\u7684\u673a\u52a8\u529b\uff0c\u4f7f\u7528\u98ce\u9b54\u6cd5\uff0c\u5e76\u5bf9\u4efb\u4f55\u9b54\u6cd5\u6709\u4e00\u5b9a\u7684\u6297\u6027\uff0c\u7279\u6280\uff08\u514d\u75ab\uff09";
            case 18: return "\u6027\u60c5\u51f6\u66b4\u7684\u98de\u884c\u5175\u79cd\uff0c\u62e5\u6709\u6700\u5feb\u7684\u901f\u5ea6\u9664\u4e86\u5f13\u7bad\u548c\u9b54\u6cd5\u5916\u6ca1\u6709\u5f31\u70b9\uff0c\u653b\u51fb\u662f\u4ece\u7a7a\u4e2d\u4fef\u51b2\u7ed9\u654c\u4eba\u9020\u6210\u5de8\u5927\u4f24\u5bb3\uff0c\u62e5\u6709\u7279\u6280\uff08\u8d2f\u901a\uff09";
            case 19: return "\u76d8\u8e1e\u4e00\u65b9\u7684\u6076\u9738,\u4e0d\u6015\u6b7b\u7684\u5bb6\u4f19";
            case 20: return "\u5149\u660e\u795e\u5fe0\u5b9e\u7684\u4fe1\u5f92\uff0c\u867d\u7136\u653b\u51fb\u529b\u5f31\uff0c\u4f46\u662f\u53ef\u4ee5\u4f7f\u7528\u5149\u660e\u9b54\u6cd5\u4f7f\u4f24\u53e3\u8fc5\u901f\u6108\u5408\u3001\u9a71\u9664\u6211\u65b9\u4eba\u5458\u7684\u4e0d\u826f\u72b6\u6001\u662f\u6218\u573a\u4e0a\u4e0d\u53ef\u7f3a\u5c11\u7684\u4e00\u90e8\u5206";
            case 21: return "\u62e5\u6709\u5f3a\u5927\u9b54\u6cd5\u529b\u91cf\u7cbe\u901a\u5404\u4e2a\u5143\u7d20\u7cfb\u9b54\u6cd5\u7684\u5927\u6cd5\u5e08\uff0c\u80fd\u7ed9\u5bf9\u624b\u5e26\u6765\u6bc1\u706d\u6027\u7684\u6253\u51fb";
            case 22: return "\u5815\u5165\u9ed1\u6697\u7684\u9b54\u6cd5\u5e08\uff0c\u5584\u4e8e\u901a\u8fc7\u8bc5\u5492\u653b\u51fb\u654c\u4eba,\u5e76\u4e14\u80fd\u53ec\u5524\u521d\u7ea7\u602a\u517d\u5e2e\u52a9\u6218\u6597";
            case 23: return "\u81ea\u8eab\u867d\u7136\u4e0d\u5f3a\u4f46\u662f\u53ef\u4ee5\u901a\u8fc7\u5492\u8bed\u548c\u7269\u54c1\u5c06\u672c\u6765\u4e0d\u53ef\u80fd\u5b58\u5728\u4e8e\u8fd9\u4e2a\u4e16\u754c\u4e0a\u9b54\u7269\u3001\u5996\u517d\u751a\u81f3\u8fdc\u53e4\u7684\u5de8\u9f99\u53ec\u5524\u51fa\u6765\u4e3a\u6211\u65b9\u4f5c\u6218";
            case 24: return "\u4e0e\u6076\u9b54\u8fbe\u6210\u5951\u7ea6\u5e76\u5f97\u5230\u6076\u9b54\u529b\u91cf\u7684\u9b54\u6cd5\u5e08\uff0c\u5f3a\u5927\u7684\u9b54\u6cd5\u653b\u51fb\u529b\u53ea\u80fd\u7528\u6050\u6016\u4e24\u4e2a\u5b57\u6765\u5f62\u5bb9";
            case 25: return "\u751f\u524d\u66fe\u662f\u6cd5\u529b\u5f3a\u5927\u7684\u9b54\u6cd5\u5e08\uff0c\u6b7b\u540e\u56e0\u63a5\u53d7\u4e86\u6076\u9b54\u7684\u8bf1\u60d1\u800c\u6210\u4e3a\u4ee4\u4eba\u6050\u60e7\u7684\u4ea1\u7075\u6cd5\u5e08";
            case 26: return "\u5815\u5165\u90aa\u9053\u7684\u9ed1\u6697\u7cbe\u7075\uff0c\u5e38\u5e38\u5077\u88ad\u654c\u4eba";
            case 27: return "\u4ece\u5730\u57df\u800c\u6765\u7684\u6218\u6b7b\u6218\u58eb\u7684\u7075\u9b42\u9644\u5728\u5c38\u9aa8\u4e0a\u800c\u5f62\u6210\u7684\u602a\u7269";
            case 28: return "\u706b\u7cbe\u7075\u6240\u7ecf\u51dd\u7ed3\u6210\u7684\u751f\u7269\uff0c\u5b83\u4eec\u53ea\u60f3\u628a\u4e00\u5207\u90fd\u70e7\u7740\uff0c\u71c3\u70e7\u5efa\u7b51\u3001\u71c3\u70e7\u4eba\u4eec\u3001\u71c3\u70e7\u77f3\u5934\u751a\u81f3\u71c3\u70e7\u6c34";
            case 29: return "\u81ea\u59cb\u6e90\u65f6\u4ee3\u5c31\u4e0e\u4f17\u795e\u5e76\u5b58\u7684\u6700\u5f3a\u9f99\u65cf\uff0c\u5c5e\u6027\u706b\u813e\u6c14\u66b4\u8e81\u5e38\u5e38\u4e3b\u52a8\u653b\u51fb";
            case 30: return "\u9ed1\u8272\u6697\u5c5e\u6027\u7684\u9f99\u65cf\uff0c\u662f\u6b7b\u4ea1\u7684\u8c61\u5f81";
            case 31: return "\u98ce\u5c5e\u6027\u7684\u8fdc\u53e4\u5de8\u9f99\uff0c\u5de8\u5927\u7684\u8eab\u8eaf\u5374\u62e5\u6709\u7740\u65e0\u53ef\u6bd4\u62df\u7684\u901f\u5ea6";
            case 32: return "\u62e5\u6709\u5149\u5c5e\u6027\u7684\u9f99";
            case 33: return "\u96f7\u5c5e\u6027\u7684\u9f99\u65cf\uff0c\u62e5\u6709\u53ec\u5524\u96f7\u7535\u7684\u80fd\u529b";
            case 34: return "\u51b0\u5c5e\u9f99\u65cf\uff0c\u559c\u6b22\u6536\u96c6\u5b9d\u7269\uff0c\u4ed6\u7684\u5de2\u7a74\u5f80\u5f80\u662f\u4e2a\u5de8\u5927\u7684\u5b9d\u5e93";
            default: return "\u4eba\u7269\u4ecb\u7ecd";
        }
    }

    // Each of the seven slots passes when a roll of 0 to 70 is at most its chance; a slot whose
    // second value is above zero gets 2 or 1 with equal odds, otherwise 1.
    int[][] rollLevelUpGains(int type, Random random) {
        // Gathers one [stat id, gain] pair for each slot that passes, in the order the slots are
        // rolled, so it ends with zero to seven elements.
        Vector v = new Vector();
        // The bound passed to every roll. With the 0 to 70 roll, a chance of c passes for c + 1 of
        // the 71 values. Type 0's stat 10 chance of 30 passes for 31 values in 71, a little under
        // half.
        int rangeBase = 71;
        // Row i keeps slot i's chance in [i][0] and a doubling flag in [i][1]. Java zero-fills new
        // arrays, so any slot a case leaves unset has chance 0 and is never doubled.
        int[][] probs = new int[7][2];

        // Only the table contents depend on the type. The seven roll blocks after the switch are
        // the same for every type, so changing a type's growth means editing its case and nothing
        // below.
        switch (type) {
            case 0:
                probs[0][0] = 30; probs[1][0] = 11; probs[2][0] = 19; probs[3][0] = 21; probs[4][0] = 7; probs[5][0] = 6; probs[6][0] = 16;
                break;
            case 1:
                // These assignments run out of slot order, but only the indices matter, so the
                // table is the same as if they were written in order. Type 1 flags slots 3 and 2,
                // which can double its stat 6 and stat 5 gains.
                probs[0][0] = 52; probs[3][1] = 50; probs[1][0] = 17; probs[2][0] = 22; probs[2][1] = 50; probs[3][0] = 23; probs[4][0] = 10; probs[5][0] = 5; probs[6][0] = 14;
                break;
            case 2:
                // Type 2 flags slots 0 and 2, so its stat 10 and stat 5 gains can be 2. Every
                // typed case flags either two slots or none, which caps the doubling draws at two
                // per call.
                probs[0][0] = 58; probs[1][0] = 23; probs[2][0] = 25; probs[3][0] = 23; probs[4][0] = 20; probs[5][0] = 15; probs[6][0] = 20; probs[0][1] = 50; probs[2][1] = 50;
                break;
            case 3:
                probs[0][0] = 47; probs[1][0] = 24; probs[2][0] = 14; probs[3][0] = 23; probs[4][0] = 18; probs[5][0] = 15; probs[6][0] = 29; probs[4][1] = 50; probs[5][1] = 50;
                break;
            case 4:
                probs[0][0] = 52; probs[1][0] = 31; probs[2][0] = 23; probs[3][0] = 16; probs[4][0] = 11; probs[5][0] = 10; probs[6][0] = 26; probs[0][1] = 50; probs[1][1] = 50;
                break;
            case 5:
                // Type 5's slot 5 chance of 3 passes for only 4 of 71 values, the lowest non-zero
                // chance in these tables.
                probs[0][0] = 40; probs[1][0] = 18; probs[2][0] = 13; probs[3][0] = 11; probs[4][0] = 9; probs[5][0] = 3; probs[6][0] = 16;
                break;
            case 6:
                probs[0][0] = 50; probs[1][0] = 25; probs[2][0] = 26; probs[3][0] = 26; probs[4][0] = 15; probs[5][0] = 13; probs[6][0] = 26; probs[1][1] = 50; probs[2][1] = 50;
                break;
            case 7:
                probs[0][0] = 49; probs[1][0] = 15; probs[2][0] = 19; probs[3][0] = 30; probs[4][0] = 10; probs[5][0] = 16; probs[6][0] = 25; probs[2][1] = 50; probs[3][1] = 50;
                break;
            case 8:
                probs[0][0] = 30; probs[1][0] = 15; probs[2][0] = 14; probs[3][0] = 22; probs[4][0] = 10; probs[5][0] = 11; probs[6][0] = 17;
                break;
            case 9:
                probs[0][0] = 36; probs[1][0] = 15; probs[2][0] = 16; probs[3][0] = 17; probs[4][0] = 10; probs[5][0] = 9; probs[6][0] = 16;
                break;
            case 10:
                probs[0][0] = 50; probs[1][0] = 25; probs[2][0] = 23; probs[3][0] = 16; probs[4][0] = 10; probs[5][0] = 10; probs[6][0] = 26; probs[0][1] = 50; probs[2][1] = 50;
                break;
            case 11:
                probs[0][0] = 28; probs[1][0] = 12; probs[2][0] = 15; probs[3][0] = 17; probs[4][0] = 6; probs[5][0] = 9; probs[6][0] = 14;
                break;
            case 12:
                probs[0][0] = 41; probs[1][0] = 23; probs[2][0] = 26; probs[3][0] = 29; probs[4][0] = 12; probs[5][0] = 18; probs[6][0] = 23; probs[0][1] = 50; probs[2][1] = 50;
                break;
            case 13:
                probs[0][0] = 42; probs[1][0] = 24; probs[2][0] = 24; probs[3][0] = 30; probs[4][0] = 11; probs[5][0] = 17; probs[6][0] = 23; probs[2][1] = 50; probs[3][1] = 50;
                break;
            case 14:
                probs[0][0] = 31; probs[1][0] = 11; probs[2][0] = 11; probs[3][0] = 23; probs[4][0] = 8; probs[5][0] = 10; probs[6][0] = 19;
                break;
            case 15:
                probs[0][0] = 48; probs[1][0] = 14; probs[2][0] = 23; probs[3][0] = 32; probs[4][0] = 9; probs[5][0] = 15; probs[6][0] = 25; probs[3][1] = 50; probs[6][1] = 50;
                break;
            case 16:
                probs[0][0] = 30; probs[1][0] = 10; probs[2][0] = 14; probs[3][0] = 15; probs[4][0] = 5; probs[5][0] = 20; probs[6][0] = 19;
                break;
            case 17:
                probs[0][0] = 41; probs[1][0] = 18; probs[2][0] = 21; probs[3][0] = 25; probs[4][0] = 11; probs[5][0] = 27; probs[6][0] = 20; probs[3][1] = 50; probs[5][1] = 50;
                break;
            case 18:
                probs[0][0] = 46; probs[1][0] = 26; probs[2][0] = 23; probs[3][0] = 34; probs[4][0] = 15; probs[5][0] = 12; probs[6][0] = 29; probs[0][1] = 50; probs[2][1] = 50;
                break;
            case 19:
                probs[0][0] = 28; probs[1][0] = 10; probs[2][0] = 10; probs[3][0] = 20; probs[4][0] = 13; probs[5][0] = 15; probs[6][0] = 15;
                break;
            case 20:
                probs[0][0] = 40; probs[1][0] = 18; probs[2][0] = 20; probs[3][0] = 24; probs[4][0] = 10; probs[5][0] = 29; probs[6][0] = 23; probs[0][1] = 50; probs[3][1] = 50;
                break;
            case 21:
                probs[0][0] = 38; probs[1][0] = 15; probs[2][0] = 21; probs[3][0] = 21; probs[4][0] = 11; probs[5][0] = 26; probs[6][0] = 9; probs[3][1] = 50; probs[5][1] = 50;
                break;
            case 22:
                probs[0][0] = 30; probs[1][0] = 13; probs[2][0] = 13; probs[3][0] = 13; probs[4][0] = 8; probs[5][0] = 19; probs[6][0] = 19;
                break;
            case 23:
                probs[0][0] = 40; probs[1][0] = 13; probs[2][0] = 18; probs[3][0] = 20; probs[4][0] = 12; probs[5][0] = 22; probs[6][0] = 29; probs[0][1] = 50; probs[4][1] = 50;
                break;
            case 24:
                probs[0][0] = 38; probs[1][0] = 15; probs[2][0] = 21; probs[3][0] = 21; probs[4][0] = 11; probs[5][0] = 26; probs[6][0] = 28; probs[0][1] = 50; probs[5][1] = 50;
                break;
            case 25:
                probs[0][0] = 30; probs[1][0] = 5; probs[2][0] = 13; probs[3][0] = 15; probs[4][0] = 5; probs[5][0] = 20; probs[6][0] = 10;
                break;
            case 26:
                probs[0][0] = 25; probs[1][0] = 13; probs[2][0] = 12; probs[3][0] = 17; probs[4][0] = 10; probs[5][0] = 10; probs[6][0] = 20;
                break;
            case 27:
                probs[0][0] = 30; probs[1][0] = 13; probs[2][0] = 13; probs[3][0] = 13; probs[4][0] = 8; probs[5][0] = 5; probs[6][0] = 10;
                break;
            case 28:
            // Id 28 and ids 29 to 34 except 32 share one table. Only id 32 has a table of its own
            // among them.
            case 29:
            case 30:
            case 31:
            case 33:
            case 34:
                probs[0][0] = 30; probs[1][0] = 9; probs[2][0] = 13; probs[3][0] = 15; probs[4][0] = 9; probs[5][0] = 20; probs[6][0] = 10;
                break;
            // Id 32 differs from the shared dragon table in every slot except slot 4 and slot 5.
            // Its slot 6 chance of 5 is the lowest slot 6 value of any type.
            case 32:
                probs[0][0] = 35; probs[1][0] = 12; probs[2][0] = 10; probs[3][0] = 14; probs[4][0] = 10; probs[5][0] = 20; probs[6][0] = 5;
                break;
            // Unknown ids leave every chance at 0. Because the test is <=, each slot still passes
            // on a roll of 0, about once in 71, and the gain is always 1 since nothing is flagged.
            default:
                break;
        }

        // The rolls run through slots 1, 2, 3, 0, 5, 4 and 6, not in array order. The output rows
        // follow the same order, so a caller looking for a stat must search by id rather than by
        // position.
        int rnd = GameMidlet.randomInt(random, rangeBase);
        // The test is <=, so a chance of c includes the value c itself. A chance of 0 still passes
        // on a roll of 0.
        if (rnd <= probs[1][0]) {
            int gain = 1;
            // Only the flag's sign is tested. The 50 stored there never enters the draw, and the
            // even split comes from a separate two-way roll below.
            if (probs[1][1] > 0) {
                // This extra draw happens only when the slot passes and is flagged. Each call
                // therefore draws 7 to 9 values from the generator, depending on the earlier
                // results, and that shifts every later value the caller's generator yields.
                int doubleRoll = GameMidlet.randomInt(random, 2);
                // A two-way roll of 0 gives 2 and any other result gives 1, so a flagged slot that
                // passes gains 2 about half the time.
                gain = (doubleRoll == 0) ? 2 : 1;
            }
            // Slot 1 always yields stat id 1. The ids written in these seven blocks are the only
            // link between a slot and the stat it raises.
            v.addElement(new int[]{1, gain});
        }

        rnd = GameMidlet.randomInt(random, rangeBase);
        if (rnd <= probs[2][0]) {
            int gain = 1;
            if (probs[2][1] > 0) {
                int doubleRoll = GameMidlet.randomInt(random, 2);
                gain = (doubleRoll == 0) ? 2 : 1;
            }
            // Slot 2 yields stat id 5. Type 0, for example, passes here for 20 of the 71 roll
            // values, since its chance is 19.
            v.addElement(new int[]{5, gain});
        }

        rnd = GameMidlet.randomInt(random, rangeBase);
        if (rnd <= probs[3][0]) {
            int gain = 1;
            if (probs[3][1] > 0) {
                int doubleRoll = GameMidlet.randomInt(random, 2);
                gain = (doubleRoll == 0) ? 2 : 1;
            }
            // Slot 3 yields stat id 6. In type 15's table it is one of the two flagged slots, so
            // its gain there can be 2.
            v.addElement(new int[]{6, gain});
        }

        rnd = GameMidlet.randomInt(random, rangeBase);
        // Slot 0 is rolled fourth even though it is the first row of probs. It carries stat id 10,
        // the id that getStatTable puts in its first row.
        if (rnd <= probs[0][0]) {
            int gain = 1;
            if (probs[0][1] > 0) {
                int doubleRoll = GameMidlet.randomInt(random, 2);
                gain = (doubleRoll == 0) ? 2 : 1;
            }
            v.addElement(new int[]{10, gain});
        }

        rnd = GameMidlet.randomInt(random, rangeBase);
        // Slot 5 is rolled before slot 4. Swapping these two blocks would change which random
        // value each slot sees and the order of the output rows.
        if (rnd <= probs[5][0]) {
            int gain = 1;
            if (probs[5][1] > 0) {
                int doubleRoll = GameMidlet.randomInt(random, 2);
                gain = (doubleRoll == 0) ? 2 : 1;
            }
            // Slot 5 yields stat id 4, so types that flag slot 5, such as 17, 21 and 24, can gain
            // 2 in stat 4.
            v.addElement(new int[]{4, gain});
        }

        rnd = GameMidlet.randomInt(random, rangeBase);
        if (rnd <= probs[4][0]) {
            int gain = 1;
            if (probs[4][1] > 0) {
                int doubleRoll = GameMidlet.randomInt(random, 2);
                gain = (doubleRoll == 0) ? 2 : 1;
            }
            // Slot 4 yields stat id 2. Type 3 and type 23 are the only types that flag this slot.
            v.addElement(new int[]{2, gain});
        }

        rnd = GameMidlet.randomInt(random, rangeBase);
        if (rnd <= probs[6][0]) {
            int gain = 1;
            if (probs[6][1] > 0) {
                int doubleRoll = GameMidlet.randomInt(random, 2);
                gain = (doubleRoll == 0) ? 2 : 1;
            }
            // Slot 6 yields stat id 7. No slot yields stat id 3, so the fixed last row of
            // getStatTable is never raised by level-up rolls.
            v.addElement(new int[]{7, gain});
        }

        int sz = v.size();
        // Returns null, not an empty array, when no slot passed. This can happen for every type,
        // so callers must always test for null.
        if (sz == 0) return null;
        int[][] out = new int[sz][2];
        for (int i = 0; i < sz; i++) {
            // Each element added above is a two-value int[], so the cast holds and the rows keep
            // their rolled order. Worked example: type 0 passing only slots 1 and 0 gives {{1, 1},
            // {10, 1}}.
            out[i] = (int[]) v.elementAt(i);
        }
        return out;
    }

    // Pairs of [id, count]; null for classes without a table
    int[][] getClassChangeGains(int type) {
        // A table exists only for the sixteen ids that getClassChangeTargets returns as
        // partners. Every other id gets null, including its eight keys, id 19, all of 25 to 34 and
        // any unknown id. Each call builds a new array. The first values come from the ids used
        // in getStatTable.
        int[][] gains = null;

        switch (type) {
            case 1:
                // Id 1 has the smallest table, with five rows and none for stat ids 5, 6 or 7. The
                // statements set row 3 before row 2, but the index fixes the order, so the rows
                // read ids 1, 10, 4, 2, 3.
                gains = new int[5][2];
                gains[0][0] = 1;  gains[0][1] = 2;
                gains[1][0] = 10; gains[1][1] = 4;
                gains[3][0] = 2;  gains[3][1] = 2;
                gains[2][0] = 4;  gains[2][1] = 1;
                gains[4][0] = 3;  gains[4][1] = 1;
                break;

            case 2:
                // Id 2's six rows skip stat id 2 and end with stat id 3 at row 5. Its stat 10
                // count is 3, lower than that of most seven-row tables.
                gains = new int[6][2];
                gains[0][0] = 1;  gains[0][1] = 1;
                gains[1][0] = 5;  gains[1][1] = 2;
                gains[2][0] = 6;  gains[2][1] = 1;
                gains[3][0] = 10; gains[3][1] = 3;
                gains[4][0] = 4;  gains[4][1] = 1;
                gains[5][0] = 3;  gains[5][1] = 1;
                break;

            case 3:
                // From here most tables have seven rows with ids 1, 5, 6, 10, 4, 2, 3 in that
                // order and differ only in counts. Code that reads them by row position works for
                // these, but not for ids 1, 2, 12, 13 or 17.
                gains = new int[7][2];
                gains[0][0] = 1;  gains[0][1] = 1;
                gains[1][0] = 5;  gains[1][1] = 3;
                gains[2][0] = 6;  gains[2][1] = 2;
                gains[3][0] = 10; gains[3][1] = 4;
                gains[4][0] = 4;  gains[4][1] = 2;
                gains[5][0] = 2;  gains[5][1] = 2;
                gains[6][0] = 3;  gains[6][1] = 1;
                break;

            case 4:
                gains = new int[7][2];
                gains[0][0] = 1;  gains[0][1] = 2;
                gains[1][0] = 5;  gains[1][1] = 1;
                gains[2][0] = 6;  gains[2][1] = 1;
                // Ids 4, 6 and 24 reach the highest stat 10 count in these tables, 5.
                gains[3][0] = 10; gains[3][1] = 5;
                gains[4][0] = 4;  gains[4][1] = 2;
                gains[5][0] = 2;  gains[5][1] = 1;
                gains[6][0] = 3;  gains[6][1] = 1;
                break;

            case 6:
                gains = new int[7][2];
                gains[0][0] = 1;  gains[0][1] = 2;
                gains[1][0] = 5;  gains[1][1] = 2;
                gains[2][0] = 6;  gains[2][1] = 2;
                gains[3][0] = 10; gains[3][1] = 5;
                gains[4][0] = 4;  gains[4][1] = 2;
                // Id 6's row for stat id 2 gets 4, tied with id 18 for the largest count for that
                // stat.
                gains[5][0] = 2;  gains[5][1] = 4;
                gains[6][0] = 3;  gains[6][1] = 1;
                break;

            case 7:
                gains = new int[7][2];
                gains[0][0] = 1;  gains[0][1] = 1;
                gains[1][0] = 5;  gains[1][1] = 3;
                gains[2][0] = 6;  gains[2][1] = 2;
                gains[3][0] = 10; gains[3][1] = 3;
                gains[4][0] = 4;  gains[4][1] = 2;
                gains[5][0] = 2;  gains[5][1] = 2;
                gains[6][0] = 3;  gains[6][1] = 1;
                break;

            case 10:
                gains = new int[7][2];
                gains[0][0] = 1;  gains[0][1] = 1;
                gains[1][0] = 5;  gains[1][1] = 2;
                gains[2][0] = 6;  gains[2][1] = 1;
                gains[3][0] = 10; gains[3][1] = 4;
                gains[4][0] = 4;  gains[4][1] = 2;
                gains[5][0] = 2;  gains[5][1] = 2;
                gains[6][0] = 3;  gains[6][1] = 1;
                break;

            case 12:
                // Id 12 has six rows and no row for stat id 4. Row 3 is set before row 2 in the
                // source, but the index order gives ids 1, 5, 6, 10, 2, 3.
                gains = new int[6][2];
                gains[0][0] = 1;  gains[0][1] = 1;
                gains[1][0] = 5;  gains[1][1] = 2;
                gains[3][0] = 10; gains[3][1] = 4;
                gains[2][0] = 6;  gains[2][1] = 2;
                gains[4][0] = 2;  gains[4][1] = 2;
                gains[5][0] = 3;  gains[5][1] = 2;
                break;

            case 13:
                // Id 13 uses the same six-row layout as id 12, with larger counts for stat ids 5
                // and 6 and smaller ones for 2 and 3.
                gains = new int[6][2];
                gains[0][0] = 1;  gains[0][1] = 1;
                gains[1][0] = 5;  gains[1][1] = 3;
                gains[3][0] = 10; gains[3][1] = 4;
                gains[2][0] = 6;  gains[2][1] = 3;
                gains[4][0] = 2;  gains[4][1] = 1;
                gains[5][0] = 3;  gains[5][1] = 1;
                break;

            case 15:
                gains = new int[7][2];
                gains[0][0] = 1;  gains[0][1] = 1;
                gains[1][0] = 5;  gains[1][1] = 2;
                gains[2][0] = 6;  gains[2][1] = 2;
                gains[3][0] = 10; gains[3][1] = 4;
                gains[4][0] = 4;  gains[4][1] = 2;
                gains[5][0] = 2;  gains[5][1] = 2;
                gains[6][0] = 3;  gains[6][1] = 1;
                break;

            case 17:
                gains = new int[7][2];
                gains[0][0] = 1;  gains[0][1] = 1;
                gains[1][0] = 5;  gains[1][1] = 1;
                gains[2][0] = 6;  gains[2][1] = 1;
                gains[3][0] = 10; gains[3][1] = 3;
                gains[4][0] = 4;  gains[4][1] = 5;
                gains[5][0] = 2;  gains[5][1] = 1;
                // Id 17's last row uses stat id 7 with a count of 3 instead of stat id 3. It is
                // the only table that names 7 and the only one without 3.
                gains[6][0] = 7;  gains[6][1] = 3;
                break;

            case 18:
                gains = new int[7][2];
                // Id 18's stat 1 count of 3 is the largest stat 1 count in these tables. In the
                // same table, row 4 is the negative entry.
                gains[0][0] = 1;  gains[0][1] = 3;
                gains[1][0] = 5;  gains[1][1] = 2;
                gains[2][0] = 6;  gains[2][1] = 2;
                gains[3][0] = 10; gains[3][1] = 4;
                // This gain is negative, the only one in these tables. Code reading the gains
                // cannot assume they are positive.
                gains[4][0] = 4;  gains[4][1] = -2;
                gains[5][0] = 2;  gains[5][1] = 4;
                gains[6][0] = 3;  gains[6][1] = 1;
                break;

            case 20:
                gains = new int[7][2];
                gains[0][0] = 1;  gains[0][1] = 1;
                gains[1][0] = 5;  gains[1][1] = 2;
                gains[2][0] = 6;  gains[2][1] = 1;
                gains[3][0] = 10; gains[3][1] = 4;
                gains[4][0] = 4;  gains[4][1] = 4;
                gains[5][0] = 2;  gains[5][1] = 1;
                gains[6][0] = 3;  gains[6][1] = 1;
                break;

            case 21:
                gains = new int[7][2];
                gains[0][0] = 1;  gains[0][1] = 1;
                gains[1][0] = 5;  gains[1][1] = 1;
                gains[2][0] = 6;  gains[2][1] = 2;
                gains[3][0] = 10; gains[3][1] = 3;
                gains[4][0] = 4;  gains[4][1] = 3;
                gains[5][0] = 2;  gains[5][1] = 1;
                gains[6][0] = 3;  gains[6][1] = 1;
                break;

            case 23:
                gains = new int[7][2];
                gains[0][0] = 1;  gains[0][1] = 1;
                gains[1][0] = 5;  gains[1][1] = 3;
                gains[2][0] = 6;  gains[2][1] = 1;
                gains[3][0] = 10; gains[3][1] = 2;
                gains[4][0] = 4;  gains[4][1] = 4;
                gains[5][0] = 2;  gains[5][1] = 1;
                gains[6][0] = 3;  gains[6][1] = 1;
                break;

            case 24:
                gains = new int[7][2];
                gains[0][0] = 1;  gains[0][1] = 1;
                gains[1][0] = 5;  gains[1][1] = 1;
                gains[2][0] = 6;  gains[2][1] = 1;
                gains[3][0] = 10; gains[3][1] = 5;
                gains[4][0] = 4;  gains[4][1] = 5;
                gains[5][0] = 2;  gains[5][1] = 1;
                gains[6][0] = 3;  gains[6][1] = 1;
                break;

            default:
                break;
        }
        // A new array is built on each matching call, so a caller that edits the rows does not
        // change later results. Counts are only read back by callers, and nothing here adds them
        // to any stored stat.
        return gains;
    }

    /**
     * Names for ids 0 to 34 only. There is no default label, so any other id leaves the switch and
     * reaches the return after it.
     */
    String getName(int type) {
        switch (type) {
            case 0: return "\u5251\u58eb";
            case 1: return "\u5927\u5251\u5e08";
            case 2: return "\u52c7\u58eb";
            case 3: return "\u5723\u9a91\u58eb";
            case 4: return "\u72c2\u6218\u58eb";
            case 5: return "\u65a7\u6218\u58eb";
            case 6: return "\u5b88\u536b\u9a91\u58eb";
            case 7: return "\u523a\u5ba2";
            case 8: return "\u98de\u9a6c\u9a91\u58eb";
            case 9: return "\u8f7b\u9a91\u58eb";
            case 10: return "\u91cd\u7532\u6218\u58eb";
            case 11: return "\u5f13\u7bad\u624b";
            case 12: return "\u6e38\u4fa0";
            case 13: return "\u795e\u5c04\u624b";
            case 14: return "\u76d7\u8d3c";
            case 15: return "\u795e\u5077";
            case 16: return "\u9b54\u6cd5\u5b66\u5f92";
            case 17: return "\u5fa1\u98ce\u4f7f\u8005";
            case 18: return "\u98de\u9f99\u6218\u58eb";
            case 19: return "\u6d41\u6c13";
            case 20: return "\u5723\u7267\u5e08";
            case 21: return "\u5143\u7d20\u6cd5\u5e08";
            case 22: return "\u5deb\u5e08";
            case 23: return "\u53ec\u5524\u5e08";
            case 24: return "\u9ed1\u6697\u6cd5\u5e08";
            case 25: return "\u4ea1\u7075\u6cd5\u5e08";
            case 26: return "\u9ed1\u6697\u5f13\u7bad\u624b";
            case 27: return "\u9ab7\u9ac5\u6218\u58eb";
            case 28: return "\u706b\u5143\u7d20";
            case 29: return "\u706b\u4e4b\u9f99";
            case 30: return "\u6697\u4e4b\u9f99";
            case 31: return "\u98ce\u4e4b\u9f99";
            case 32: return "\u5149\u4e4b\u9f99";
            case 33: return "\u96f7\u4e4b\u9f99";
            case 34: return "\u51b0\u4e4b\u9f99";
        }
        // getName is the only switch in this class without a default label. This line is reached
        // only for ids outside 0 to 34.
        return "";
    }

    /**
     * Each call returns a new two-value array. In every case the first value is at most the
     * second.
     */
    int[] getAttackRange(int type) {
        // Java zero-fills the array, so an unknown id returns {0, 0}, a pair that no id from 0 to
        // 34 gets. Callers can use it to spot an id outside the table.
        int[] out = new int[2];
        switch (type) {
            // Fifteen ids get {1, 1}. Together with the sixteen ids of the next group and the four
            // of the last, every id from 0 to 34 is covered.
            case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
            case 14: case 15: case 18: case 19: case 27:
                out[0] = 1; out[1] = 1;
                break;
            // Sixteen ids get {1, 2}, including every id from 28 to 34 and all five of the group
            // that createItems passes 30, apart from id 20 which also appears here.
            case 10: case 16: case 17: case 20:
            case 21: case 22: case 23: case 24: case 25:
            case 28: case 29: case 30: case 31: case 32: case 33: case 34:
                out[0] = 1; out[1] = 2;
                break;
            // Only ids 11, 12, 13 and 26 get {2, 2}. They are the same four ids for which
            // createItems passes 6 to pickRandomItemId.
            case 11: case 12: case 13: case 26:
                out[0] = 2; out[1] = 2;
                break;
            default:
                break;
        }
        return out;
    }

    // Rows of [stat id, value]; the first row adds a roll of 0..4, the next six a roll of 0..2
    int[][] getStatTable(int type) {
        // Unlike rollLevelUpGains, which takes its generator as a parameter, every roll here uses
        // the shared BattleScreen.random. Each call makes seven randomInt calls on it, in row
        // order, and so moves what later users of that generator see. Unknown ids skip the switch
        // and return eight rows of [0, 0].
        int[][] stats = new int[8][2];

        switch (type) {
            case 0:
                // Worked example, using the roll ranges above: for type 0 this row gives stat 10 a
                // value from 28 to 32, and the next row gives stat 1 a value from 9 to 11.
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 28;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 9;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 17;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 18;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 7;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 2;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 8;
                // The last row draws nothing, so for a given type its value is the same on every
                // call, here 4. Every type writes its rows in the stat id order 10, 1, 5, 6, 2, 4,
                // 7, 3.
                stats[7][0] = 3;  stats[7][1] = 4;
                break;

            case 1:
                // Type 1's base is higher than type 0's in every row. Id 1 is one of id 0's class
                // change partners in getClassChangeTargets.
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 34;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 12;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 21;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 22;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 9;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 4;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 13;
                stats[7][0] = 3;  stats[7][1] = 5;
                break;

            case 2:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 33;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 11;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 19;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 20;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 12;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 6;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 13;
                stats[7][0] = 3;  stats[7][1] = 5;
                break;

            case 3:
                // Types 3 and 6 build identical tables, base for base. Types 4 and 10 match them
                // in rows 1 to 6 and differ only in stat 10 and the fixed last value.
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 36;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 16;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 14;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 13;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 8;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 1;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 8;
                stats[7][0] = 3;  stats[7][1] = 6;
                break;

            case 4:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 42;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 16;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 14;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 13;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 8;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 1;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 8;
                stats[7][0] = 3;  stats[7][1] = 5;
                break;

            case 5:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 33;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 12;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 11;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 10;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 6;
                // The + 0 keeps the draw, so type 5 still makes the same seven calls on the shared
                // generator as every other type. Its stat 4 value is the roll alone, 0 to 2.
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 0;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 6;
                stats[7][0] = 3;  stats[7][1] = 4;
                break;

            case 6:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 36;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 16;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 14;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 13;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 8;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 1;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 8;
                stats[7][0] = 3;  stats[7][1] = 6;
                break;

            case 7:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 29;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 6;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 6;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 16;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 7;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 4;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 13;
                stats[7][0] = 3;  stats[7][1] = 6;
                break;

            case 8:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 23;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 7;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 9;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 17;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 7;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 7;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 5;
                stats[7][0] = 3;  stats[7][1] = 7;
                break;

            case 9:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 29;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 10;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 10;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 11;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 8;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 2;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 2;
                stats[7][0] = 3;  stats[7][1] = 5;
                break;

            case 10:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 41;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 16;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 14;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 13;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 8;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 1;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 8;
                stats[7][0] = 3;  stats[7][1] = 5;
                break;

            case 11:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 25;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 5;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 14;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 16;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 4;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 2;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 4;
                stats[7][0] = 3;  stats[7][1] = 5;
                break;

            case 12:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 31;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 16;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 19;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 22;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 9;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 9;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 8;
                stats[7][0] = 3;  stats[7][1] = 7;
                break;

            case 13:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 31;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 16;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 18;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 22;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 9;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 9;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 8;
                stats[7][0] = 3;  stats[7][1] = 6;
                break;

            case 14:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 23;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 3;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 3;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 11;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 5;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 2;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 9;
                stats[7][0] = 3;  stats[7][1] = 5;
                break;

            case 15:
                // Type 15's table is identical to type 7's, so the two can only differ at creation
                // through their rolls.
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 29;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 6;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 6;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 16;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 7;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 4;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 13;
                stats[7][0] = 3;  stats[7][1] = 6;
                break;

            case 16:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 22;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 4;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 12;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 13;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 3;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 9;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 7;
                stats[7][0] = 3;  stats[7][1] = 5;
                break;

            case 17:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 29;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 16;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 14;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 23;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 9;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 9;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 8;
                stats[7][0] = 3;  stats[7][1] = 7;
                break;

            case 18:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 29;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 16;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 14;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 22;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 9;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 4;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 8;
                stats[7][0] = 3;  stats[7][1] = 8;
                break;

            case 19:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 28;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 8;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 14;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 16;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 7;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 2;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 14;
                stats[7][0] = 3;  stats[7][1] = 5;
                break;

            case 20:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 28;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 6;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 14;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 15;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 4;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 13;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 8;
                stats[7][0] = 3;  stats[7][1] = 6;
                break;

            case 21:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 28;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 6;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 15;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 15;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 4;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 13;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 8;
                stats[7][0] = 3;  stats[7][1] = 6;
                break;

            case 22:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 23;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 3;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 10;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 12;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 4;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 11;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 5;
                stats[7][0] = 3;  stats[7][1] = 5;
                break;

            case 23:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 29;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 5;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 13;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 14;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 6;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 13;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 6;
                stats[7][0] = 3;  stats[7][1] = 8;
                break;

            case 24:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 29;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 5;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 13;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 15;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 6;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 16;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 8;
                stats[7][0] = 3;  stats[7][1] = 6;
                break;

            case 25:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 20;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 3;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 10;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 12;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 4;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 8;
                // As with type 5's stat 4, stat 7 here is the bare roll of 0 to 2, the lowest
                // start for that stat among all types.
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 0;
                stats[7][0] = 3;  stats[7][1] = 5;
                break;

            case 26:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 28;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 9;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 11;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 16;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 4;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 5;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 9;
                stats[7][0] = 3;  stats[7][1] = 5;
                break;

            case 27:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 18;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 3;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 10;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 12;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 4;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 2;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 8;
                stats[7][0] = 3;  stats[7][1] = 5;
                break;

            case 28:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 28;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 10;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 14;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 12;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 4;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 8;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 5;
                stats[7][0] = 3;  stats[7][1] = 5;
                break;

            case 29:
                // Ids 29 to 34 have the highest bases in this table. Types 29 and 34 start stat 10
                // at 48, so it can reach 52.
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 48;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 39;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 29;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 29;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 19;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 29;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 19;
                stats[7][0] = 3;  stats[7][1] = 7;
                break;

            case 30:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 38;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 24;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 19;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 29;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 19;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 39;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 29;
                stats[7][0] = 3;  stats[7][1] = 7;
                break;

            case 31:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 38;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 24;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 29;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 39;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 14;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 24;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 34;
                stats[7][0] = 3;  stats[7][1] = 8;
                break;

            case 32:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 40;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 22;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 30;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 37;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 15;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 24;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 34;
                stats[7][0] = 3;  stats[7][1] = 8;
                break;

            case 33:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 43;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 29;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 39;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 29;
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 19;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 19;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 29;
                stats[7][0] = 3;  stats[7][1] = 7;
                break;

            case 34:
                stats[0][0] = 10; stats[0][1] = GameMidlet.randomInt(BattleScreen.random, 5) + 48;
                stats[1][0] = 1;  stats[1][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 19;
                stats[2][0] = 5;  stats[2][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 29;
                stats[3][0] = 6;  stats[3][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 29;
                // Type 34's stat 2 base of 39 is far above the 14 to 19 of the other dragon ids,
                // while its stat 1 base is the lowest among them.
                stats[4][0] = 2;  stats[4][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 39;
                stats[5][0] = 4;  stats[5][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 19;
                stats[6][0] = 7;  stats[6][1] = GameMidlet.randomInt(BattleScreen.random, 3) + 29;
                stats[7][0] = 3;  stats[7][1] = 7;
                break;

            default:
                break;
        }
        // A new array is built on each call. Its values are fixed at that moment, and later draws
        // on the shared generator do not change them.
        return stats;
    }

    // Builds the items carried by a unit of the given class and rank
    Vector createItems(int type, int rank) {
        // Holds the finished SpriteFrame objects, built from itemIds in the loop at the end.
        Vector items = new Vector();
        // Ids are kept as decimal strings because a Vector holds objects. They are parsed back
        // with Integer.parseInt before any item is built.
        Vector itemIds = new Vector();
        // Every id from 0 to 34 has a case. Only ids 28 to 34 and unknown ids skip
        // pickRandomItemId.
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 7:
            case 14:
            case 15:
            case 19:
            case 27:
                {
                    // pickRandomItemId gets a group number, the rank and the type. A result of -1
                    // means nothing was picked and is left out, so the list may start with a fixed
                    // item or be empty.
                    int pickedId = BattleScreen.pickRandomItemId(26, rank, type);
                    // Ids 0, 1, 2, 7, 14, 15, 19 and 27 all use group 26 and get no fixed item.
                    // Only the draw inside pickRandomItemId and the later one-in-four roll vary
                    // their result.
                    if (pickedId != -1) itemIds.addElement("" + pickedId);
                }
                break;

            case 3:
            case 6:
            case 8:
            case 9:
            case 18:
                {
                    // Ids 3, 6, 8, 9 and 18 use group 24, and ids 4, 5 and 10 use group 28 below.
                    // None of them adds a fixed item.
                    int pickedId = BattleScreen.pickRandomItemId(24, rank, type);
                    if (pickedId != -1) itemIds.addElement("" + pickedId);
                }
                break;

            case 4:
            case 5:
            case 10:
                {
                    int pickedId = BattleScreen.pickRandomItemId(28, rank, type);
                    if (pickedId != -1) itemIds.addElement("" + pickedId);
                }
                break;

            case 11:
            case 12:
            case 13:
            case 26:
                {
                    // Group 6 is passed for ids 11, 12, 13 and 26, the same four ids that
                    // getAttackRange gives {2, 2}.
                    int pickedId = BattleScreen.pickRandomItemId(6, rank, type);
                    if (pickedId != -1) itemIds.addElement("" + pickedId);
                }
                break;

            case 16:
                {
                    // Ids 16, 17 and 20 to 25 all use group 30. Only 16, 20, 22 and 23 add an item
                    // of their own after the pick.
                    int pickedId = BattleScreen.pickRandomItemId(30, rank, type);
                    if (pickedId != -1) itemIds.addElement("" + pickedId);
                    // This extra randomInt call on BattleScreen.random happens only for ids 16 and
                    // 22, so it also shifts every later draw from that generator.
                    if (GameMidlet.randomInt(BattleScreen.random, 2) == 0) itemIds.addElement("307");
                }
                break;

            case 17:
            case 21:
            case 24:
            case 25:
                {
                    // These four ids share group 30 with 16, 20, 22 and 23 but add nothing after
                    // the pick, so they make no extra draw on the shared generator.
                    int pickedId = BattleScreen.pickRandomItemId(30, rank, type);
                    if (pickedId != -1) itemIds.addElement("" + pickedId);
                }
                break;

            case 20:
                {
                    int pickedId = BattleScreen.pickRandomItemId(30, rank, type);
                    if (pickedId != -1) itemIds.addElement("" + pickedId);
                    // A rank of 0 gets 307, 1 and 2 get 312, and every other value, including
                    // negative ones, gets 321.
                    switch (rank) {
                        // Worked example: a type 20 unit at rank 0 gets its picked item, then 307,
                        // then item 0 if the one-in-four roll comes up 0. That gives at most three
                        // items.
                        case 0: itemIds.addElement("307"); break;
                        case 1: case 2: itemIds.addElement("312"); break;
                        default: itemIds.addElement("321"); break;
                    }
                }
                break;

            case 22:
                {
                    int pickedId = BattleScreen.pickRandomItemId(30, rank, type);
                    if (pickedId != -1) itemIds.addElement("" + pickedId);
                    // Same two-way draw as type 16, but with item 305. Rank has no effect on it,
                    // so a type 22 unit gets 305 about half the time at any rank.
                    if (GameMidlet.randomInt(BattleScreen.random, 2) == 0) itemIds.addElement("305");
                }
                break;

            case 23:
                {
                    int pickedId = BattleScreen.pickRandomItemId(30, rank, type);
                    if (pickedId != -1) itemIds.addElement("" + pickedId);
                    // A rank above 4 or below 0 adds no fixed item.
                    switch (rank) {
                        // Type 23 at rank 0 gets 305, an item that type 22 can also get by its
                        // coin draw. Ranks 1 to 4 each give a different item.
                        case 0: itemIds.addElement("305"); break;
                        case 1: itemIds.addElement("310"); break;
                        case 2: itemIds.addElement("318"); break;
                        case 3: itemIds.addElement("320"); break;
                        case 4: itemIds.addElement("323"); break;
                        default: break;
                    }
                }
                break;

            // Id 28 gets 341 and ids 29 to 34 get 340, whatever the rank. Only the shared
            // one-in-four roll can add a second item.
            case 28:
                // Ids 28 to 34 never call pickRandomItemId. For them, rank only affects the
                // extra item below.
                itemIds.addElement("341");
                break;

            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
                itemIds.addElement("340");
                break;

            // Unknown ids reach the extra roll with an empty list, so they end with no item or
            // with only the rank-based extra item.
            default:
                break;
        }

        // one chance in four of an extra item chosen by rank
        if (GameMidlet.randomInt(BattleScreen.random, 4) == 0) {
            // The draw happens for every id and rank, even when rank is outside 0 to 4 and
            // nothing is added. The draw count therefore does not depend on rank. The values 0, 1
            // and 2 here are item ids, stored as strings like the others.
            switch (rank) {
                // Ranks 0 and 1 both give item 0, and ranks 2 and 3 both give item 1, so only rank
                // 4 has an extra item of its own.
                case 0: case 1: itemIds.addElement("" + 0); break;
                case 2: case 3: itemIds.addElement("" + 1); break;
                case 4: itemIds.addElement("" + 2); break;
                default: break;
            }
        }

        // The output keeps the order of itemIds: the item picked for the class first, then any
        // fixed item, then the extra one.
        for (int i = 0, sz = itemIds.size(); i < sz; i++) {
            // Every element was added in this method as a String, so the cast holds for each one.
            String sval = (String) itemIds.elementAt(i);
            // Each string was built from an int or a digit literal above, so parsing restores the
            // same value, including any negative id that pickRandomItemId might return other than
            // -1.
            int id = Integer.parseInt(sval);
            // A new SpriteFrame is made for each entry, so two entries with the same id become two
            // separate objects that can change independently.
            SpriteFrame item = new SpriteFrame();
            // slotGroup is called twice with the same id. itemIcon takes that group, not the id.
            item.set(id, SpriteFrame.durability(id), SpriteFrame.slotGroup(id), SpriteFrame.itemIcon(SpriteFrame.slotGroup(id)), SpriteFrame.iconIndex(id));
            // Items are appended in the order of itemIds, so position 0 is the picked or fixed
            // item whenever the list is not empty.
            items.addElement(item);
        }

        // Returns an empty Vector, never null, when nothing was added. Callers can iterate it
        // without a null check.
        return items;
    }
}
