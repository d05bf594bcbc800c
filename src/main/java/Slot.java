/**
 * Holds an index and a value together with the SpriteFrame that owns them.
 */
public class Slot {
	
	int index = 0, value = 0;
	SpriteFrame owner = null;
	
	public Slot(int index, int value, SpriteFrame owner){
		this.index = index;
		this.value = value;
		this.owner = owner;
	}
}
