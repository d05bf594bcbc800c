import javax.microedition.lcdui.Image;

/**
 * Record of kind, side, x, icon and timer, plus static helpers. Each helper builds a new
 * ItemTable, makes one call on it and returns the result, so no ItemTable state carries from one
 * call to the next.
 */
public class SpriteFrame
{
    int kind;
    int side = 0;
    int x = 0;
    Image icon = null;
    int timer = 0;


    /**
     * The battle argument is ignored. Both constructors leave the field defaults.
     */
    public SpriteFrame(BattleScreen battle)
    {
    }

    public SpriteFrame()
    {
    }

    static String stringOf(int index)
    {
        String result = new ItemTable().getEquipSlotName(index);
        ItemTable instance = null;
        return result;
    }

    static String labelText()
    {
        String result = new ItemTable().getJobMaskC();
        ItemTable instance = null;
        return result;
    }

    static Image imageOf(int index)
    {
        Image icon = new ItemTable().getItemIcon(index);
        ItemTable instance = null;
        return icon;
    }

    static int intOfIndex(int index)
    {
        int slot = new ItemTable().getEquipSlot(index);
        ItemTable instance = null;
        return slot;
    }

    static int valueOf(int index)
    {
        int result = new ItemTable().getItemClass(index);
        ItemTable instance = null;
        return result;
    }

    static int intLookup(int index)
    {
        int rank = new ItemTable().getItemTier(index);
        ItemTable instance = null;
        return rank;
    }

    static String textOf(int index)
    {
        String name = new ItemTable().getItemName(index);
        ItemTable instance = null;
        return name;
    }

    static String nameOf(int index)
    {
        String result = new ItemTable().getAttrName(index);
        ItemTable instance = null;
        return result;
    }

    static String descOf(int index)
    {
        String result = new ItemTable().getItemDescription(index);
        ItemTable instance = null;
        return result;
    }

    static String iconNameOf(int index)
    {
        String result = new ItemTable().getTypeName(index);
        ItemTable instance = null;
        return result;
    }

    /**
     * Overloaded with the Actor version. The compile-time type of the second argument decides the
     * call: an int job goes to canUseItem, an Actor to canEquip.
     */
    static boolean flagOf(SpriteFrame frame, int job, boolean allowAll)
    {
        boolean result = new ItemTable().canUseItem(frame, job, allowAll);
        ItemTable instance = null;
        return result;
    }

    static String titleText()
    {
        String result = new ItemTable().getJobMaskA();
        ItemTable instance = null;
        return result;
    }

    static String defaultText()
    {
        String result = new ItemTable().getJobMaskB();
        ItemTable instance = null;
        return result;
    }

    static String hintText()
    {
        String result = new ItemTable().getJobMaskD();
        ItemTable instance = null;
        return result;
    }

    static String tipText()
    {
        String result = new ItemTable().getJobMaskE();
        ItemTable instance = null;
        return result;
    }

    static String captionText()
    {
        String result = new ItemTable().getJobMaskF();
        ItemTable instance = null;
        return result;
    }

    static String prefixText()
    {
        String result = new ItemTable().getJobMaskG();
        ItemTable instance = null;
        return result;
    }

    static String suffixText()
    {
        String result = new ItemTable().getJobMaskH();
        ItemTable instance = null;
        return result;
    }

    static String bodyText()
    {
        String result = new ItemTable().getJobMaskI();
        ItemTable instance = null;
        return result;
    }

    static String footerText()
    {
        String result = new ItemTable().getJobMaskJ();
        ItemTable instance = null;
        return result;
    }

    static String closingText()
    {
        String result = new ItemTable().getJobMaskK();
        ItemTable instance = null;
        return result;
    }

    /**
     * Same name as the int-job version. Passing an Actor selects this one, which asks canEquip.
     */
    static boolean flagOf(SpriteFrame frame, Actor actor, boolean reequip)
    {
        boolean result = new ItemTable().canEquip(frame, actor, reequip);
        ItemTable instance = null;
        return result;
    }

    static boolean compareFlag(int jobMask, int templateRank)
    {
        boolean result = new ItemTable().matchesJob(jobMask, templateRank);
        ItemTable instance = null;
        return result;
    }

    static String titleOf(int index)
    {
        String result = new ItemTable().getRequiredTags(index);
        ItemTable instance = null;
        return result;
    }

    static String bodyOf(int index)
    {
        String result = new ItemTable().getRequiredJobs(index);
        ItemTable instance = null;
        return result;
    }

    static boolean checkFlag(SpriteFrame frame, Actor actor, boolean allowDuplicate)
    {
        boolean result = new ItemTable().canUseConsumable(frame, actor, allowDuplicate);
        ItemTable instance = null;
        return result;
    }

    static boolean checkPair(int mask, int currentRank)
    {
        boolean result = new ItemTable().matchesUseJob(mask, currentRank);
        ItemTable instance = null;
        return result;
    }

    static int levelOf(int index)
    {
        int level = new ItemTable().getSlotGroup(index);
        ItemTable instance = null;
        return level;
    }

    /**
     * The array is returned as ItemTable gives it, with no copy made here.
     */
    static int[] rowsOf(int index)
    {
        int[] rows = new ItemTable().getStatBonuses(index);
        ItemTable instance = null;
        return rows;
    }

    /**
     * battleActive passes game.effectFire.kind here to get the id handed to SpriteAnimator.start.
     */
    static int cellOf(int index)
    {
        int code = new ItemTable().getSkillCode(index);
        ItemTable instance = null;
        return code;
    }

    static int[] cellsOf(SpriteFrame state)
    {
        int[] cells = new ItemTable().getEffectParams(state);
        ItemTable instance = null;
        return cells;
    }

    static void apply(Actor actor, Actor target, SpriteFrame frame, BattleScreen battle)
    {
        new ItemTable().applyItemEffect(actor, target, frame, battle);
        ItemTable instance = null;
    }

    static int[] gridOf(int job, int levelFilter)
    {
        int[] grid = new ItemTable().getItemIdsByType(job, levelFilter);
        ItemTable instance = null;
        return grid;
    }

    /**
     * The argument named count is passed unchanged to getItemPrice.
     */
    static int baseOfCount(int count)
    {
        int result = new ItemTable().getItemPrice(count);
        ItemTable instance = null;
        return result;
    }

    static int indexOf(int index)
    {
        int result = new ItemTable().getDurability(index);
        ItemTable instance = null;
        return result;
    }

    /**
     * Overwrites all five fields at once. Nothing is derived from them here.
     */
    public void set(int kind, int side, int x, Image icon, int timer)
    {
        this.kind = kind;
        this.x = x;
        this.side = side;
        this.icon = icon;
        this.timer = timer;
    }
}
