/*
 * Holds the data of one item in five fields that only set fills, and provides static lookups that
 * forward an index, item, actor or job value to a fresh ItemTable and return its answer unchanged.
 * battleActive uses skillCode to turn an equipped item's kind into the id for its effect, and
 * canUseItem, canEquip, canUseConsumable, effectParams and apply take a SpriteFrame itself, so
 * those lookups read this object's fields through ItemTable.
 */
import javax.microedition.lcdui.Image;

/**
 * An item: its id (kind), durability, slot group, icon sheet and index in that sheet, plus static
 * helpers. Each helper builds a new
 * ItemTable, makes one call on it and returns the result, so no ItemTable state carries from one
 * call to the next.
 */
public class SpriteFrame
{
    /**
     * The item id handed to the static lookups, for example as weapon.kind to skillCode.
     */
    int kind;
    int durability = 0;
    int group = 0;
    Image icon = null;
    int iconIndex = 0;


    /**
     * The battle argument is not stored; both constructors leave every field at its default, so
     * set must be called before the fields mean anything.
     */
    public SpriteFrame(BattleScreen battle)
    {
    }

    public SpriteFrame()
    {
    }

    static String equipSlotName(int index)
    {
        // Each helper allocates its own ItemTable, so a loop of lookups creates one table object
        // per call.
        return new ItemTable().getEquipSlotName(index);
    }

    static String flyingJobs()
    {
        return new ItemTable().getFlyingJobs();
    }

    static Image itemIcon(int index)
    {
        return new ItemTable().getItemIcon(index);
    }

    static int equipSlot(int index)
    {
        return new ItemTable().getEquipSlot(index);
    }

    static int iconIndex(int index)
    {
        return new ItemTable().getIconIndex(index);
    }

    static int itemTier(int index)
    {
        return new ItemTable().getItemTier(index);
    }

    static String itemName(int index)
    {
        return new ItemTable().getItemName(index);
    }

    static String attrName(int index)
    {
        return new ItemTable().getAttrName(index);
    }

    static String itemDescription(int index)
    {
        return new ItemTable().getItemDescription(index);
    }

    static String typeName(int index)
    {
        return new ItemTable().getTypeName(index);
    }

    /**
     * The item, job and allowAll flag pass straight through, and the decision is made entirely by
     * ItemTable.
     */
    static boolean canUseItem(SpriteFrame frame, int job, boolean allowAll)
    {
        return new ItemTable().canUseItem(frame, job, allowAll);
    }

    static String shieldJobs()
    {
        return new ItemTable().getShieldJobs();
    }

    static String knightJobs()
    {
        return new ItemTable().getKnightJobs();
    }

    static String archerJobs()
    {
        return new ItemTable().getArcherJobs();
    }

    static String footArcherJobs()
    {
        return new ItemTable().getFootArcherJobs();
    }

    static String axeJobs()
    {
        return new ItemTable().getAxeJobs();
    }

    static String swordJobs()
    {
        return new ItemTable().getSwordJobs();
    }

    static String spearJobs()
    {
        return new ItemTable().getSpearJobs();
    }

    static String thiefJobs()
    {
        return new ItemTable().getThiefJobs();
    }

    static String lightFighterJobs()
    {
        return new ItemTable().getLightFighterJobs();
    }

    static String mageJobs()
    {
        return new ItemTable().getMageJobs();
    }

    /**
     * The reequip flag is passed through unchanged; how it alters the check is up to ItemTable.
     */
    static boolean canEquip(SpriteFrame frame, Actor actor, boolean reequip)
    {
        return new ItemTable().canEquip(frame, actor, reequip);
    }

    static boolean matchesJob(int jobMask, int templateRank)
    {
        return new ItemTable().matchesJob(jobMask, templateRank);
    }

    static String useJobs(int index)
    {
        return new ItemTable().getUseJobs(index);
    }

    static String requiredJobs(int index)
    {
        return new ItemTable().getRequiredJobs(index);
    }

    static boolean canUseConsumable(SpriteFrame frame, Actor actor, boolean allowDuplicate)
    {
        return new ItemTable().canUseConsumable(frame, actor, allowDuplicate);
    }

    static boolean matchesUseJob(int mask, int currentRank)
    {
        return new ItemTable().matchesUseJob(mask, currentRank);
    }

    static int slotGroup(int index)
    {
        return new ItemTable().getSlotGroup(index);
    }

    static int[] statBonuses(int index)
    {
        return new ItemTable().getStatBonuses(index);
    }

    /**
     * battleActive passes game.weapon.kind here to get the id handed to SpriteAnimator.start.
     */
    static int skillCode(int index)
    {
        return new ItemTable().getSkillCode(index);
    }

    /**
     * Unlike the index lookups, this one takes the item object itself.
     */
    static int[] effectParams(SpriteFrame item)
    {
        return new ItemTable().getEffectParams(item);
    }

    static void apply(Actor actor, Actor target, SpriteFrame frame, BattleScreen battle)
    {
        // Returns nothing; any change to actor, target or battle is made inside
        // ItemTable.applyItemEffect.
        new ItemTable().applyItemEffect(actor, target, frame, battle);
    }

    static int[] itemIdsByType(int job, int levelFilter)
    {
        return new ItemTable().getItemIdsByType(job, levelFilter);
    }

    static int itemPrice(int itemId)
    {
        return new ItemTable().getItemPrice(itemId);
    }

    static int durability(int index)
    {
        return new ItemTable().getDurability(index);
    }

    /**
     * The parameters follow field order: kind, durability, group, icon, iconIndex.
     */
    public void set(int kind, int durability, int group, Image icon, int iconIndex)
    {
        this.kind = kind;
        this.group = group;
        this.durability = durability;
        this.icon = icon;
        this.iconIndex = iconIndex;
    }
}
