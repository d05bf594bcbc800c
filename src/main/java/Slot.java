/**
 * Holds an index and a value together with an item (a SpriteFrame, or null).
 */
public class Slot {
	
	int index = 0, value = 0;
	SpriteFrame item = null;
	
	public Slot(int index, int value, SpriteFrame item){
		this.index = index;
		this.value = value;
		this.item = item;
	}
}
