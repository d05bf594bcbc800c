import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the game's purchase module (the super shop, the offer made when gold is short and
 * the unlock of missions 18-20). Billing is not rebuilt: every entry answers "unpaid", nothing is
 * bought or unlocked, the player is told so in the game's message box and the game goes on where
 * it was. The pending-purchase fields are left clean so no later confirm is skipped.
 */
public class Dialog {
    static boolean pending = false;
    static Object target = null;
    static int selectedIndex = -99;

    static void unpaid() {
        clear();
        BattleScreen.showMessage("\u672a\u652f\u4ed8");
    }

    static void clear() {
        pending = false;
        target = null;
        selectedIndex = -99;
        BattleScreen.confirmed = false;
    }

    static void confirmAction() {
        unpaid();
    }

    static void runAction() {
        unpaid();
    }

    static void handleKey(int key) {
        unpaid();
    }

    static void notEnough() {
        clear();
        BattleScreen.showMessage("\u91d1\u5e01\u4e0d\u8db3");
    }

    static void finish() {
        unpaid();
    }

    static void start(byte level) {
        unpaid();
    }

    static void paintPrimary(Graphics g) {
    }

    static void paintSecondary(Graphics g) {
    }
}
