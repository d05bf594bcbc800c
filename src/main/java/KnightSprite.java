import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Battle sprite for the knight. actor.fightState selects the state in update and render: 0
 * standing, 1 and 5 attack, 2 holds frame 2, 3 hurt, 4 the charge attack, 6 blinking.
 */
public class KnightSprite extends MonsterBase
{
	//x coordinate of the effect frame (frame 5) while attacking
    int effectX;
    //if true, the effect frame is drawn this frame
    boolean showEffect;
    //reset on every state change
    int counter;
    //if true, stage.shadowImage is drawn centred on the knight, resting on the ground line
    boolean showShadow;
    
    public KnightSprite(BattleScreen screen, Actor actor){
    	super(screen, actor);
    	showShadow = false;
    	showEffect = false;
    	effectX = 0;
    	counter = 0;    	
    }   
    //showShadow, showEffect, effectX and counter are reset whenever the state changes
    public void enterState(int state){
    	showShadow = false;
    	showEffect= false;
    	effectX = 0;
    	counter = 0;  
    	super.enterState(state);   	
    }    
    
    public void reset(int direction, Vector unused)
    {	    
	    // Rows are indexed by frame number and read as x, y, width, height in knight.png; frames
	    // on one row sit side by side, e.g. 77 = 39 + 38. Frames 0-1 are standing and hurt, 3-4
	    // attack, 5 the effect, 6-8 the state 4 sequence.
	    frameTable = new int[][]
	    {
	        {0, 0, 39, 42},
	        {39, 0, 38, 41},
	        {77, 0, 42, 41},
	        {121, 48, 45, 41},
	        {166, 48, 44, 42},
	        {170, 0, 17, 20},
	        {119, 0, 51, 48},
	        {0, 50, 63, 41},
	        {63, 49, 58, 42}
	    };
	    
	    // Back to the standing state; posX and posY are taken from the anchor again when an
	    // animation starts.
	    actor.fightState = 0;
	    step = 0;
	    posX = 0;
	    posY = 0;
	    facing = direction;
	    
	    //reuse the existing image where possible instead of loading a new one
	    if (actor.side == 0)
	    	sprite = GameMidlet.loadImage(sprite, "/knight/knight.png");
	    else if (actor.side == 1)
	    	sprite = BattleScreen.loadRecoloredImage("/knight/knight.png", 0);
    }
    //the sprite image may be shared with other units, so only the reference is dropped
    public void release()
    {
        sprite = null;
    }
    /**
     * After the 10-tick delay: steps 1-5 move forward 5 px each (25 px), 6-9 hold, 10-19 move back
     * 3 px per step while going up 12 px and down 12 px, so posY ends where it started; step 20
     * returns to state 0.
     */
    void updateCharge()
    {
        //after a short delay the knight lunges forward, strikes, then hops back	    	
    	if (delay < 10)
    		delay++;
    	else
    	{    		
	        step++;
	        if (step < 3)
	        {
	        	frame = 6;
                posX += facing * 5;
	        }
	        else
	        if (step < 6)
	        {
	        	frame = 7;
                posX += facing * 5;
                // At step 5 the opposing unit is switched to state 3: the defender when facing is
                // 1, otherwise the acting unit.
                if (step == 5)
                {
	                if (facing == 1)
	                	stage.defender.anim.enterState(ActorStates.stateHurt);
	                else
	                	stage.actingUnit.anim.enterState(ActorStates.stateHurt);
                }
	        }
	        else
	        if (step < 10)
	            frame = 7;
	        else
	        if (step < 14)
	        {
	        	frame = 8;
	            posX -= facing * 3;
	            posY -= 3;
	        }
	        else
	        if (step < 16)
	        {
	        	frame = 8;
	            posX -= facing * 3;
	        }
	        else
	        if (step < 20)
	        {
	        	frame = 8;
	            posX = (posX - facing * 3);
	            posY += 3;
	        } else
	        	enterState(0);
    	}
    }

    void updateAttack()
    {	    
	    // Steps 1-3 show frame 3, 4-7 frame 4, 8-15 the standing frames plus the effect. State 1
	    // ends at step 16; state 5 lets the effect run to step 18 and ends at step 19.
	    step++;
	    //the unit lifts its sword over the first frames of the attack
	    if (step < 4)
	        frame = 3;
	    else
	
	    if (step < 8)
	        frame = 4;
	    else
	
	    if (step < 16)
	    {
	
	        frame = -1;
	        //show the effect a few frames later.
	        if (step == 8)
	        {
	            showEffect = true;
		        // The effect starts 30 px back from the far edge of frame 4. With its width of 44
		        // and facing 1 it starts at posX + 14, then moves 8 px per step, including this
		        // one.
		        effectX = posX + (facing * getFrameWidth(4) - facing * 30);
		        
	    	 }
	        //moves the effect forward in the facing direction
	        effectX += facing * 8;
	        // At step 15 the target enters state 2 for a state 5 attack, otherwise state 3.
	        if (step == 15)
	        {
	            if (facing == 1)
	                if (actor.fightState == 5)
	                	stage.defender.anim.enterState(ActorStates.stateDodge);
	                else
	                	stage.defender.anim.enterState(ActorStates.stateHurt);
	            else
	            if (actor.fightState == 5)
	            	stage.actingUnit.anim.enterState(ActorStates.stateDodge);
	            else
                	stage.actingUnit.anim.enterState(ActorStates.stateHurt);	            
	            
            }
	    } else
	
	    if (actor.fightState == 1)
            enterState(0);
	    else
	    if (step < 19)
	    {
	        frame = -1;
            effectX += facing * 8;
	    } else
		    enterState(0);
    }
    
    public void update()
    {
    	// showShadow is cleared every tick, so the shadow is drawn only when it is set again before render.
    	showShadow = false;
        switch (actor.fightState)
        {
        case 1:
        case 5:
    	    updateAttack();
    	    break;
        case 2:
        	// Leaves state 2 once dodgeTimer passes 10.
        	dodgeTimer++;
    		if (dodgeTimer > 10)
    			enterState(0);
        	break;
        //when receiving damage, the damage is subtracted once the animation is over
        case 3:
        	hurtTimer++;
    		if (hurtTimer > 6)
    		{
    			enterState(0);
    			// Damage is applied after enterState(0), and currentHp never drops below zero.
    			actor.currentHp -=  actor.damage;
    			if (actor.currentHp < 0)
    				actor.currentHp = 0;
    		}        	
    		break;
    	//state 4: the charge attack, after a short delay
    	case 4:    	
    		updateCharge();	        	
    		break;
        }
    	// The base update runs every tick, after the state logic.
    	super.update();
    }
    /**
     * dir is the direction passed in; drawStanding and drawCharge read the facing field instead.
     */
    public void render(Graphics g, int anchorX, int anchorY, int dir, int opponentX, int opponentY) 
    {
        switch (actor.fightState)
        {
	        case 0:
	        	drawStanding(g, anchorX, anchorY, opponentX, opponentY);	        	
	        	break;
            case 1:
            case 5:
            	drawAttack(g, anchorX, anchorY, opponentX, opponentY, dir);
            	break;
            case 2:
        		if (dir == 1)
                    drawFrame(g, 2, anchorX, anchorY - getFrameHeight(2), dir);
        		else
                    drawFrame(g, 2, anchorX - getFrameWidth(2), anchorY - getFrameHeight(2), dir);
                break;
            case 4:
            	drawCharge(g, anchorX, anchorY, opponentX, opponentY);
            	break; 
            	//when receiving damage, the knight shakes between two frames while the damage number rises
            case 3:
        		// hurtTimer / 2 % 2 switches the frame and a 3 px shift every two ticks: ticks 0-1
        		// draw frame 0 at +0, ticks 2-3 frame 1 at +3. The number rises 2 px per tick,
        		// reaching 12 px above the frame top at tick 6.
        		if (dir == 1)
        		{
            		drawFrame(g, hurtTimer / 2 % 2, anchorX + hurtTimer / 2 % 2 * 3, anchorY - getFrameHeight(hurtTimer / 2 % 2), dir);
            		//draw the damage received
            		BattleScreen.drawNumber(g, -1 * actor.damage, anchorX + (hurtTimer / 2 % 2 * 3) + 10, 
            			anchorY - getFrameHeight(hurtTimer / 2 % 2) - (hurtTimer * 2) );
        		}
        		else
        		{
                    drawFrame(g, hurtTimer / 2 % 2, anchorX + (hurtTimer / 2 % 2 * 3) - getFrameWidth(hurtTimer / 2 % 2), anchorY - getFrameHeight(hurtTimer / 2 % 2), dir);            
                    BattleScreen.drawNumber(g, -1 * actor.damage, anchorX + (hurtTimer / 2 % 2 * 3) - getFrameWidth(hurtTimer / 2 % 2) + 10, 
                    		anchorY - getFrameHeight(hurtTimer / 2 % 2) - (hurtTimer * 2) );     
        		}
                break;   
            case 6:
        		if (dir == 1)
                    drawBlinking(g, 0, anchorX, anchorY - getFrameHeight(0), dir);
        		else
                    drawBlinking(g, 0, anchorX - getFrameWidth(0), anchorY - getFrameHeight(0), dir);
                break;                              
        } 
    }		
	//the standing animation alternates between two frames, optionally with the shadow under the knight
    void drawStanding(Graphics g, int anchorX, int anchorY, int opponentX, int opponentY)
    {
    	offsetX = anchorX;
    	offsetX += (12 * facing);
        frameHeight = getHeight();
        //when facing the other way the image is flipped, so the X coordinate is offset by the frame width
        if (facing == 1)
        {
        	// The difference is halved as a whole: with frame width 39 and a shadow 19 wide, (39 -
        	// 19) >> 1 = 10.
        	if (showShadow)
        		//centre the shadow on the knight, resting on the ground line
				g.drawImage(stage.shadowImage, anchorX + (getFrameWidth(BattleScreen.animTick/8 % 2) - stage.shadowImage.getWidth() >> 1), anchorY - stage.shadowImage.getHeight(),  0);
        	// Frames 0 and 1 alternate every 8 animation ticks.
        	drawFrame(g, BattleScreen.animTick/8 % 2, anchorX, anchorY - getFrameHeight(BattleScreen.animTick/8 % 2), facing);        	 
        }
        else
        {
        	if (showShadow)
        		//centre the shadow on the knight, resting on the ground line
				g.drawImage(stage.shadowImage, anchorX - getFrameWidth(BattleScreen.animTick/8 % 2) + (getFrameWidth(BattleScreen.animTick/8 % 2) - stage.shadowImage.getWidth() >> 1), anchorY - stage.shadowImage.getHeight(),  0);
        	drawFrame(g, BattleScreen.animTick/8 % 2, anchorX - getFrameWidth(BattleScreen.animTick/8 % 2), anchorY - getFrameHeight(BattleScreen.animTick/8 % 2), facing);
        }
    }
    	
	//during the attack animations, the knight is drawn first and the effect over it
    void drawAttack(Graphics g, int anchorX, int anchorY, int opponentX, int opponentY, int dir)
    {
        // IF STARTING
        if (step == 0)
        {
        	// The position is taken from the anchor only while step is 0; later steps keep the
        	// stored position.
        	originX = opponentX;
        	originY = opponentY;
            posX = anchorX;
            posY = anchorY;
        }
        //a negative frame means the standing animation is drawn instead
        if (dir == 1)
        {
	        if (frame >= 0)
	            drawFrame(g, frame, posX, posY - getFrameHeight(frame), dir);
	         else
            drawStanding(g, posX, posY, opponentX, opponentY);
	        if (showEffect)
	            drawFrame(g, 5, effectX, posY - getFrameHeight(5), dir);
        }
        else
        {
	        if (frame >= 0)
	            drawFrame(g, frame, posX - getFrameWidth(frame), posY - getFrameHeight(frame), dir);
	         else
            drawStanding(g, posX, posY, opponentX, opponentY);
	        if (showEffect)
	            drawFrame(g, 5, effectX - getFrameWidth(5), posY - getFrameHeight(5), dir);
        }	 
    }
	
	//state 4: the idle frames with the charge tile during the delay, then the charge attack frames
    void drawCharge(Graphics g, int anchorX, int anchorY, int opponentX, int opponentY)
    {
        //if we are starting (see enterState()), the positions are taken from the anchor
        if (step == 0)
        {
            // During the first 10 ticks of state 4 step stays 0, so the position follows the
            // anchor until the movement begins.
            originX = opponentX;
            originY = opponentY;
            posX = anchorX;
            posY = anchorY;
        }
        //once the delay is over, the charge attack frames are drawn at the moving position
        if (delay >= 10)
        {
            if (facing == 1)
            {
            	if (showShadow)
            		//centre the shadow on the knight, resting on the ground line
    				g.drawImage(stage.shadowImage, posX + (getFrameWidth(frame) - stage.shadowImage.getWidth() >> 1), anchorY - stage.shadowImage.getHeight(),  0);
            	drawFrame(g, frame, posX, posY - getFrameHeight(frame), facing);
            }
            else
            {
            	if (showShadow)
            		//centre the shadow on the knight, resting on the ground line
    				g.drawImage(stage.shadowImage, posX - getFrameWidth(frame) + (getFrameWidth(frame) - stage.shadowImage.getWidth() >> 1), anchorY - stage.shadowImage.getHeight(),  0);
            	drawFrame(g, frame, posX - getFrameWidth(frame), posY - getFrameHeight(frame), facing);
            }
        } else            
        //otherwise the unit alternates between two frames with the 24x24 charge tile over it

        if (facing == 1)
        { 
        	// Frames 0 and 1 alternate every 6 animation ticks.
        	drawFrame(g, BattleScreen.animTick/6 % 2, anchorX, anchorY - getFrameHeight(BattleScreen.animTick/6 % 2), facing);
	        // The charge tile shows only for the first 4 ticks: tile 0 for delay 0-1, tile 1 for
	        // delay 2-3. It is drawn 12 px above the frame top, so half of it overlaps the frame.
	        if (delay < 4)  	        
	        	GameMidlet.drawTile(g, stage.chargeImage, anchorX + (getFrameWidth(BattleScreen.animTick/6 % 2) - 24 >> 1), anchorY - getFrameHeight(BattleScreen.animTick/6 % 2) - 12, 24, 24, delay / 2 % 2);
        }
        else
        {
        	drawFrame(g, BattleScreen.animTick/6 % 2, anchorX - getFrameWidth(BattleScreen.animTick/6 % 2), anchorY - getFrameHeight(BattleScreen.animTick/6 % 2), facing);
	        if (delay < 4)
	        	//the charge tile is centred over the unit
	        	GameMidlet.drawTile(g, stage.chargeImage, anchorX - getFrameWidth(BattleScreen.animTick/6 % 2) + (getFrameWidth(BattleScreen.animTick/6 % 2) - 24 >> 1), anchorY - getFrameHeight(BattleScreen.animTick/6 % 2) - 12, 24, 24, delay / 2 % 2);
        }
    }
}
