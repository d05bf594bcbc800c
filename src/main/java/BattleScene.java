/*
 * Drives one combatant's battle sprite through the fight states kept in actor.fightState: idle
 * (0), attack (1 and 5), dodge (2), hurt (3), a charge-up wait (4) and death (6). update advances
 * this unit's counters for the current state, and render draws the matching frame from the same
 * fields. reset must run first, because it sets the frame table and sprite sheet. When the actor
 * has a weapon, reset also builds a SpriteAnimator effect that tickAttack activates at step 39 and
 * then updates until it makes the target dodge or take a hit. release drops the effect, the sprite
 * and the stage's shared glamorImage.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScene extends MonsterBase {
	/**
	 * Skill effect; it is built only in reset when the actor has a weapon, so it can be null.
	 */
	SpriteAnimator effect;
	int effectId;
	/**
	 * Index into BattleScreen.effectFrames, drawn from stage.glamorImage in paintAttack.
	 */
	int effectFrame=0;
	public BattleScene(BattleScreen screen,Actor owner) {
		super(screen,owner);
		
	}
	public void enterState(int s){
		
		super.enterState(s);
	}
	/**
	 * Resets to state 0 facing direction dir. With an effect set, the effect animator targets the
	 * defender when facing is 1 and the acting unit otherwise.
	 */
	public void reset(int dir,Vector unused){
		/*帧动画参数表
		 * 描述了动画中各个图片的范围,这里是4个点、x , y, width,  height
		 */
		frameTable=new int[][]{{0,0,23,35},{23,0,23,35},{46,0,30,35},{76,0,26,41},  {0,35,29,34},{29,35,26,34},{55,35,24,34}};
		// Zeroing step makes the next paintAttack or paintWait capture fresh origin and position
		// values, since both test step==0.
		actor.fightState=0;
		step=0;
		posX=0;
		posY=0;
		facing=dir;
		// side 0 loads the plain sheet and 1 loads a recolored copy. Any other value keeps
		// the current sprite.
		if(actor.side==0) {
			sprite=GameMidlet.loadImage(sprite,"/koradji/koradji.png");
		} else if(actor.side==1) {
			sprite=BattleScreen.loadRecoloredImage("/koradji/koradji.png",0);
		}
		if(actor.weapon!=null){
			// glamorImage is shared on the stage and cleared by release, so it is reloaded only
			// when missing.
			if(stage.glamorImage==null){
				stage.glamorImage=GameMidlet.loadImage(stage.glamorImage,"/glamor/effect.png");
			}
			effectId =SpriteFrame.skillCode(actor.weapon.kind);
			effect=new SpriteAnimator(stage);
			effect.start(effectId,facing,actor,facing==1?stage.defender:stage.actingUnit);
		}
	}
	/**
	 * Attack timeline by step. Steps 1 to 3 show frame 3. Steps 4 to 7 show frame 4. Steps 8 to 39
	 * alternate frames 5 and 6 every 4 steps, so step 13 gives 13/4%2+5 = 6. The effect frame
	 * alternates 1 and 2 every 4 animTicks. Without an effect, the attack ends at step 40.
	 */
	void tickAttack(){
		step++;
		if(step<4){
			effectFrame=3;
			frame=3;
		}else if(step<8){
			frame=4;
			effectFrame=1+stage.animTick/4%2;
		}else if(step<40){
			effectFrame=1+stage.animTick/4%2;
			if(step==39&&effect!=null)effect.activate();
			frame=step/4%2+5;
		}else if(effect!=null&&effect.active==1){
			effectFrame=1+stage.animTick/4%2;
			effect.update();
			// In state 5 the target is sent to dodge, in any other state to hurt. Clearing
			// triggered makes the target react once per trigger.
			if(effect.triggered){
				if(facing==1){
					if(actor.fightState==5){
						stage.defender.anim.enterState(ActorStates.stateDodge);
					}else{
						stage.defender.anim.enterState(ActorStates.stateHurt);
					}
				
				}else{
					if(actor.fightState==5){
						stage.actingUnit.anim.enterState(ActorStates.stateDodge);
					}else{
						stage.actingUnit.anim.enterState(ActorStates.stateHurt);
					}
				}
				effect.triggered=false;
			}
			frame=step/4%2+5;
		}else{
			// Once the effect stops being active, or there is none, it is started again with no
			// units and the unit returns to state 0.
			if(effect!=null)effect.start(effectId,facing,null,null);
			enterState(0);
		}
	}
	/**
	 * State 4 counts delay up to 10 without moving, then calls tickAttack on every update.
	 */
	void tickWait(){
		if(delay<10){
			delay++;
		}else{
			tickAttack();
		}
	}
	public void update(){
		switch(actor.fightState){
		case 0:
			break;
		case 1:
		case 5:
			tickAttack();
			break;
		case 2:
			dodgeTimer++;
			// The dodge ends once dodgeTimer passes 10.
			if(dodgeTimer>10){
				enterState(0);
			
			}
			break;
		case 3:
			hurtTimer++;
			// After 7 updates in state 3, damage is taken from currentHp and the result is
			// floored at 0, so 3 minus 5 gives 0.
			if(hurtTimer>6){
				enterState(0);
				actor.currentHp-=actor.damage;
				if(actor.currentHp<0)actor.currentHp=0;
			}
			break;
		case 4:
			tickWait();
			break;
		case 6:
			break;
		}
		// super.update runs after every state, including 0 and 6, which do nothing here.
		super.update();

	}
	public void render(Graphics gc,int x,int y,int facing,int opponentX,int opponentY){
		
		
		// Sprites stand on y: facing 1 puts the frame's left edge at x, and other facings subtract
		// the width so the right edge sits at x.
		x=x+facing*6;
		switch(actor.fightState){
		case 0:
			paintNormal(gc,x,y,opponentX,opponentY);
			break;
		case 1:
		case 5:
			paintAttack(gc, x, y, opponentX, opponentY,facing);
			break;
		case 2:
			if(facing==1){
				drawFrame(gc,2,x,y-getFrameHeight(2),facing);
			}else{
				drawFrame(gc,2,x-getFrameWidth(2),y-getFrameHeight(2),facing);
			}
			break;
		case 3:
			if(facing==1){
				// The hurt shake adds 0 or 3 pixels and toggles every 2 updates; at hurtTimer 5
				// the offset is 5/2%2*3 = 0. The damage number rises 2 pixels per update.
				drawFrame(gc,0,x+(hurtTimer/2%2)*3,y-getFrameHeight(0),facing);
				stage.drawNumber(gc, -1*actor.damage, x+(hurtTimer/2%2)*3+10, y-getFrameHeight(0)-hurtTimer*2);
			}else{
				drawFrame(gc,0,x+(hurtTimer/2%2)*3-getFrameWidth(0),y-getFrameHeight(0),facing);
				stage.drawNumber(gc, -1*actor.damage, x+(hurtTimer/2%2)*3-getFrameWidth(0)+10, y-getFrameHeight(0)-hurtTimer*2);
			}
			break;
		case 4:
			paintWait(gc, x, y, opponentX, opponentY);
			break;
		case 6:
			if(facing==1){
				drawBlinking(gc,0,x,y-getFrameHeight(0),facing);
			}else{
				drawBlinking(gc,0,x-getFrameWidth(0),y-getFrameHeight(0),facing);
			}
			break;
		}
		
	}
	
	/**
	 * Idle toggles frames 0 and 1 every 8 animTicks. offsetX stores x+facing*8, and paintAttack
	 * uses it as the effect anchor, also through effect.target.anim.offsetX.
	 */
	void paintNormal(Graphics scr,int x,int y,int opponentX,int opponentY){
		offsetX=x;
		offsetX+=facing*8;
		frameHeight=getHeight();
		if(facing==1){
			drawFrame(scr,stage.animTick/8%2,x,y-getFrameHeight(stage.animTick/8%2),facing);
		}else{
			drawFrame(scr,stage.animTick/8%2,x-getFrameWidth(stage.animTick/8%2),y-getFrameHeight(stage.animTick/8%2),facing);
		}
	}
	void paintAttack(Graphics gc,int x,int y,int opponentX,int opponentY,int facing){
		// On the first attack tick the start position and the opponent's position are latched, so
		// the attack stays anchored where it began.
		if(step==0){
			originX=opponentX;
			originY=opponentY;
			posX=x;
			posY=y;
		}
		if(facing==1){
			drawFrame(gc,frame,posX,posY-getFrameHeight(frame),facing);
		}else{
			drawFrame(gc,frame,posX-getFrameWidth(frame),posY-getFrameHeight(frame),facing);
		}
		//绘制特效帧
		stage.drawFrame(gc, stage.glamorImage, BattleScreen.effectFrames, effectFrame, offsetX+2*facing-SpriteAnimator.getFrameWidth(BattleScreen.effectFrames, effectFrame)/2, posY-SpriteAnimator.getFrameHeight(BattleScreen.effectFrames,effectFrame),facing);
		// The effect is aimed at the target's latest offsetX.
		if(effect!=null&&effect.active==1)effect.paint(gc, x, y, effect.target.anim.offsetX, opponentY);
	}
	void paintWait(Graphics scr,int x,int y,int opponentX,int opponentY){
		if(step==0){
			originX=opponentX;
			originY=opponentY;
			posX=x;
			posY=y;
		}
		if(delay>=10){
			if(frame>=0)paintAttack(scr,x,y,opponentX, opponentY, facing);
		}else{
			if(facing==1){
				drawFrame(scr,stage.animTick/8%2,x,y-getFrameHeight( stage.animTick/8%2),facing);
				// For delay 0 to 3, a 24x24 charge tile is centred above the sprite, and its tile
				// index delay/2%2 goes 0,0,1,1. For width 23, (23-24)>>1 = -1.
				if(delay<4)GameMidlet.drawTile(scr, stage.chargeImage, x+(getFrameWidth(stage.animTick/8%2)-24>>1), y-getFrameHeight(stage.animTick/8%2) - 12, 24, 24,delay/2%2);
			}else{
				drawFrame(scr,stage.animTick/8%2,x-getFrameWidth(stage.animTick/8%2),y-getFrameHeight( stage.animTick/8%2),facing);
				if(delay<4)GameMidlet.drawTile(scr, stage.chargeImage, x-getFrameWidth(stage.animTick/8%2)+(getFrameWidth(stage.animTick/8%2)-24>>1), y-getFrameHeight(stage.animTick/8%2) - 12, 24, 24,delay/2%2);

			}
		}
		
	}
	public void release(){
		// The shared image is cleared here, so the next reset of any unit reloads it.
		stage.glamorImage=null;
		if(effect!=null){
			effect.releaseImage();
			effect=null;
		}
		sprite=null;
	}
}
