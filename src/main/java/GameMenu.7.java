public class GameMenu implements Renderable {

	/**
	 * Levels -1 and 0 share a tier. The values run from 5 to 12, and any level outside -1 to 20
	 * gives 0.
	 */
	int getTier(int i) {
        int i1 = 0;
        switch(i) {
        case -1: 
        case 0:
        	i1 = 5;
            break;

        case 1:
        	 i1 = 8;
        	break;

        case 2:
        	i1 = 9;
        	break;

        case 3:
        	i1 = 9;
        	break;

        case 4:
        	i1 = 9;
        	break;

        case 5:
        	i1 = 9;
        	break;

        case 6:
        	i1 = 6;
        	break;

        case 7:
        	i1 = 8;
        	break;

        case 8:
        	i1 = 8;
        	break;

        case 9:
        	i1 = 9;
        	break;

        case 10:
        case 11:
        case 12:
        	i1 = 8;
        	break;

        case 13: 
        case 14: 
        	i1 = 10;
        	break;

        case 15: 
        	i1 = 9;
        	break;

        case 16: 
        	i1 = 8;
        	break;

        case 17: 
        	i1 = 10;
        	break;

        case 18: 
        	i1 = 10;
        	break;

        case 19: 
        	i1 = 11;
        	break;

        case 20: 
        	i1 = 12;
        	break;
        default:
            break;
        }
        return i1;
    }

	/**
	 * Levels outside -1 to 20 give 0, which also makes getCost 0.
	 */
	int getExpRequired(int i) {
        switch(i) {
        case -1: 
        case 0:
        	return 2;
        case 1:
        	return 5;
        case 2:
        	return 5;
        case 3:
        	return 10; 
        case 4:
        	return 10;
        case 5:
        	return 15;
        case 6:
        	return 15;
        case 7:
        	return 20;
        case 8:
        	return 25;
        case 9:
        	return 30;
        case 10:
        	return 35; 
        case 11:
        	return 35;
        case 12:
        	return 40;
        case 13:
        	return 46;
        case 14:
        	return 50;
        case 15:
        	return 58;
        case 16:
        	return 60;
        case 17:
        	return 65;
        case 18:
        	return 73;
        case 19:
        	return 80;
        case 20:
        	return 90;
        default:
            return 0;
        }
	}
	
	//得到关卡名称
	String getTitle(int i) {
        String s = "";
        switch(i) {
        case -1:
            s = "新手试练";
            break;
        case 0:
            s = "剿灭土匪1";
            break;
        case 1:
            s = "剿灭土匪2";
            break;
        case 2:
            s = "叛军要塞";
            break;
        case 3:
            s = "反击";
            break;
        case 4:
            s = "勇士大厅";
            break;
        case 5:
            s = "魔龙塔1层";
            break;
        case 6:
            s = "魔龙塔2层";
            break;
        case 7:
            s = "魔龙塔3层";
            break;
        case 8:
            s = "魔龙塔4层";
            break;
        case 9:
            s = "魔龙塔5层";
            break;
        case 10:
            s = "魔龙塔6层";
            break;
        case 11:
            s = "魔龙塔7层";
            break;
        case 12:
            s = "魔龙塔8层";
            break;
        case 13:
            s = "魔龙塔顶层";
            break;
        case 14:
            s = "神契骑士团";
            break;
        case 15:
            s = "圣光的末日";
            break;
        case 16:
            s = "挑战骷髅军";
            break;
        case 17:
            s = "讨伐银翼团";
            break;
        case 18:
        	s = "国王的宝藏";
        	break;
        case 19:
        	s = "星月的挑战";
        	break;
        case 20:
        	s = "抗衡魔界军";
        	break;
        default:
        	break;
        }
        return s;
    }

    /**
     * Level -1 shares its text with level 0, while getTitle gives -1 its own title. Unknown levels
     * give an empty string.
     */
    String getStoryText(int i) {
        String s = "";
        switch(i) {
        case -1: 
        case 0: 
            s = "新塔村西山最近出现了一批土匪为非作歹，村民们请求你帮助消灭土匪，还村民一片和平！";
            break;

        case 1: 
            s = "虽然在新塔村击退了土匪，但是并未还村民彻底的安宁，我们需要直捣土匪老巢，将其一网打尽！";
            break;

        case 2: 
            s = "最近一支反叛军控制了一所要塞，他们经常去掠夺四周村庄，可是那块地方四大骑士团谁也不管，村民只有通过骑士公会寻找能赶走反叛军的骑士团。";
            break;

        case 3: 
            s = "听说了吗？北部格勒镇被不明怪物霸占，死伤不少无辜百姓，该是给它们点颜色看看了！不过怪物很厉害，小心了";
            break;

        case 4: 
            s = "勇士塔底楼,宝剑与它的主人长眠与此，不久前勇士大厅的封印不知道被谁破坏了，很多的冒险者都想进去搞到一些厉害的武器装备，你们也去试试运气，顺便干掉里面的敌人。";
            break;

        case 5: 
            s = "听说远古魔龙帝国的遗迹有很多宝藏，不过守卫魔塔的护卫可不容易对付，如果能杀掉塔顶的魔龙，那么你将会拥有很多梦寐以求的东西，财富，名声，勇气甚至美女";
            break;

        case 6: 
            s = "魔龙塔第2层，盗贼系此关必不可少！";
            break;

        case 7: 
            s = "魔龙塔第3层，此关全为间接攻击敌人，近战系战士需要小心！";
            break;

        case 8: 
            s = "魔龙塔第4层，此关主要为强力近战型战士，需要做好后方补给支援配合！";
            break;

        case 9: 
            s = "魔龙塔第5层,传说中的火龙王镇守此层，虽然暗藏宝藏，但是没有一个战士能活着通过这里。。。";
            break;

        case 10: 
            s = "魔龙塔第6层,传说中的冰龙王镇守此层，生性冷酷残忍，极难对付！";
            break;

        case 11: 
            s = "魔龙塔第7层,传说中的光明之龙王主宰，牧师法师之间的相互支援是个头疼的问题！";
            break;

        case 12: 
            s = "魔龙塔第8层,黑暗之龙王主宰此层，邪恶，黑暗的气息弥漫整个空间。一定要先消灭召唤师，不然过程会非常艰难！";
            break;

        case 13: 
            s = "魔龙塔顶层,敌人异常强大,雷龙和风龙是这里的主人,打倒他们就能获得稀有宝藏,努力吧!";
            break;

        case 14: 
            s = "神契骑士团一小部分叛军,经常为非作歹,奸淫掳掠无所不做,绝对应该杀之而后快!";
            break;

        case 15: 
            s = "在5大骑士团中,圣光骑士团实力最弱,何不将其一举拿下!";
            break;

        case 16: 
            s = "法罗城的空中城堡被骷髅大军占领,需要靠你的骑士团进行解救.";
            break;

        case 17: 
            s = "银翼骑士团的存在使得民不聊生,但是畏惧其强大的势力,没有人敢和他们对抗,你的骑士团是时候和他们一较高下了!";
            break;

        case 18: 
        	s = "巴拉隆法去世后,遗留下来一大笔财宝,现在由圣尼亚皇家骑士团镇守,如果能夺得这比财宝,将能很好得帮助你壮大自己的军队!只是皇家骑士团非常强大,需要格外小心";
        	break;

        case 19: 
        	s = "以飞行系和魔法系职业为主的星月骑士团向你发出了挑战,证明你是星羽大陆第一骑士团的时候到了!";
        	break;

        case 20: 
        	s = "战火,纷乱,仇杀,报复...开启了被封印千年的魔界之门,魔界大军一涌而出,星羽大陆面临前所未有的劫难....";
        	break;
        default: 
        	break;
        }
        return s;
    }

	//建立关卡ID标识
    int[] buildIndexList() {
        // Holds only IDs 0 to 20. The tutorial level -1 is not listed, even though the lookup
        // methods accept it.
        int ai[] = new int[21];
        for(int i = 0; i < ai.length; i++)
        	ai[i] = i;

        return ai;
    }

	/**
	 * Each errorLog entry must be a String holding a decimal integer. Any other entry makes
	 * parseInt or the cast throw.
	 */
	static boolean isInSavedList(int i) {
        int j = BattleScreen.errorLog.size();
        for(int k = 0; k < j; k++)
            if(Integer.parseInt((String)BattleScreen.errorLog.elementAt(k)) == i)
                return true;

        return false;
    }

	void startChallenge(String s, int i) {
        BattleScreen.state = 50;
        BattleScreen.loadProgress = 0;
        BattleScreen.setGauge(0, 0, 250);
        BattleScreen.pendingText = s;
        BattleScreen.lineScroll = 0;
        BattleScreen.wrappedLines = null;
        BattleScreen.nextScreen = i;
    }

    void prepareRetry() {
        BattleScreen.state = 51;
        BattleScreen.loadProgress = 0;
        BattleScreen.loadMax = 3;
        BattleScreen.progressStep = 1;
        BattleScreen.wrappedLines = null;
    }

    /**
     * The state is set to 23 before clearCombatState, because that call resets returnState to -1.
     * The last line then copies 23 back into returnState, so moving it above clearCombatState
     * would leave returnState at -1.
     */
    void resetToMenu() {
        BattleScreen.state = 23;
        
        clearCombatState();
        
        BattleScreen.returnState = BattleScreen.state;
    }

    /**
     * A state of -1 means return to the current state. Any other value is the state to return to
     * once the dialog closes.
     */
    void openDialog(Actor leader, int state) {
        if (state == -1) {
            BattleScreen.lastMode = BattleScreen.state;
        } else {
            BattleScreen.lastMode = state;
        }
        BattleScreen.activeUnit = leader;
        BattleScreen.state = 55;
        BattleScreen.idleCount = 3;
    }

	void beginPhase() {
        BattleScreen.lastSelection = 0;
        BattleScreen.state = 56;
    }

	void clearCombatState() {
        BattleScreen.lastSelection = 0;
        BattleScreen.loadProgress = 0;
        BattleScreen.progressStep = 0;
        BattleScreen.resetFlag = 0;
        BattleScreen.scrollX = -1;
        BattleScreen.returnState = -1;
    }

	/**
	 * Clearing runs first, and then state 23 is set. This leaves returnState at -1, unlike
	 * resetToMenu.
	 */
	void restartLevel() {
        clearCombatState();
        BattleScreen.state = 23;
    }
	
	void playIntro() {
        // Loads images 0 to 34. Progress is added on every fifth index (0, 5, ..., 30), which is 7
        // steps of 3, or 21.
        for(int i = 0; i < 35; i++) {
            Actor.loadImage(i);
            if(i % 5 == 0)
                BattleScreen.addProgress(3, false);
        }

    }
	
	/**
	 * Adds 35 progress in total: 20 from loadTiles (four steps of 5) and 15 from the three steps
	 * here.
	 */
	static void loadImages() {
		loadTiles();
        
		BattleScreen.shopIcon = GameMidlet.loadImage(BattleScreen.shopIcon,"/shopicon.png");
        BattleScreen.focusImage = GameMidlet.loadImage(BattleScreen.focusImage, "/focus.png");
        BattleScreen.addProgress(5, false);
        BattleScreen.equipImage = GameMidlet.loadImage(BattleScreen.equipImage, "/e.png");
        BattleScreen.panelImage18 = GameMidlet.loadImage(BattleScreen.panelImage18, "/frame.png");
        BattleScreen.panelImage17 = GameMidlet.loadImage(BattleScreen.panelImage17, "/weaponicon.png");
        BattleScreen.iconImage1 = GameMidlet.loadImage(BattleScreen.iconImage1, "/money.png");
        BattleScreen.addProgress(5, false);
        BattleScreen.headImage = GameMidlet.loadImage(BattleScreen.headImage, "/bhead.png");
        BattleScreen.iconImage = GameMidlet.loadImage(BattleScreen.iconImage, "/exp.png");
        BattleScreen.buttonImages = GameMidlet.loadImage(BattleScreen.buttonImages, "/letter.png");
        BattleScreen.cursorIcon = GameMidlet.loadImage(BattleScreen.cursorIcon, "/upArrow.png");
        BattleScreen.backgroundImage3 = GameMidlet.loadImage(BattleScreen.backgroundImage3, "/downArrow.png");
        BattleScreen.addProgress(5, false);
        BattleScreen.separatorImage = GameMidlet.loadImage(BattleScreen.separatorImage, "/lchars.png");
    }
	
	/**
	 * Loads tile sheets by fixed index. The progress steps split the loading into four parts of 5
	 * each.
	 */
	static void loadTiles() {
		int index = 4;
		SpriteFrame.imageOf(index);
		index = 28;
		SpriteFrame.imageOf(index);
		index = 0;
        SpriteFrame.imageOf(index);
        index = 6;
        SpriteFrame.imageOf(index);
        
        BattleScreen.addProgress(5, false);
        index = 8;
        SpriteFrame.imageOf(index);
        index = 10;
        SpriteFrame.imageOf(index);
        index = 12;
        SpriteFrame.imageOf(index);
        
        BattleScreen.addProgress(5, false);
        index = 14;
        SpriteFrame.imageOf(index);
        index = 18;
        SpriteFrame.imageOf(index);
        index = 20;
        SpriteFrame.imageOf(index);
        index = 22;
        SpriteFrame.imageOf(index);
        BattleScreen.addProgress(5, false);
        index = 24;
        SpriteFrame.imageOf(index);
        index = 26;
        SpriteFrame.imageOf(index);
        
        index = 30;
        SpriteFrame.imageOf(index);
        BattleScreen.addProgress(5, false);
		
	}

	//重新开始游戏,处理各界面状态;
	void showStartScreen() {
        // Progress added on this path: 2 here, 35 from loadImages, 21 from playIntro and 5 below,
        // for 63 in total.
        BattleScreen.lastKey = -99;
        System.gc();
        BattleScreen.addProgress(2, false);
        loadImages();
        playIntro();
        BattleScreen.addProgress(5, false);
        BattleScreen.levelNumber = -2;
        // With sound on, the challenge text is shown first and then leads on to screen 51. Without
        // sound, the title screen opens at once.
        if(BattleScreen.soundOn)
            startChallenge(getDialogText("开始"), 51);
        else
            showTitle();
    }
	
	void showTitle() {
        BattleScreen.state = 21;
        BattleScreen.cavalryType = 22;
        BattleScreen.wrappedLines = null;
        BattleScreen.transition = 0;
    }
	
	/**
	 * Integer division happens before the multiply. For example, loadInt of 10 and a stack of 3
	 * gives 3 * (10 / 4) = 6. Any loadInt below 4 gives 0 whatever the stack size.
	 */
	int getItemValue(final Actor inv) {
        final int dataLength = Actor.loadInt(inv.itemCode);
        return inv.stackCount * (dataLength / 4);
    }

	void showGameOver() {
        BattleScreen.resetFlag = 0;
        BattleScreen.state = 24;
    }
	
	void showResult() {
        BattleScreen.idleCount = 0;
        BattleScreen.loadProgress = 0;
        BattleScreen.wrappedLines = null;
        BattleScreen.state = 44;
    }

	void handleKey2(int i) {
        // Keys are ignored while a left or right transition is running.
        if(BattleScreen.transition != 0) return;
        
        switch(i) {
        case -7:
        	showPause();
            break;
        case 53: // '5'
        case -6: 
        case -5: 
        	// Confirm acts on cavalryType. Values outside 22 to 26 do nothing.
        	switch (BattleScreen.cavalryType) {
            case 22:
                deploy();
                break;
			case 23:
				restartLevel();
				break;
			case 24:
				showGameOver();
			    break;
			case 25:
				showResult();
				break;
			case 26: 
                returnToMain();
				break;
			}
            break;

        case -4: 
        	// Keys -4 and -3 start a transition in opposite directions and restart its timer.
        	BattleScreen.transition = 1;
        	BattleScreen.transitionTimer = 0;
            break;

        case -3: 
        	BattleScreen.transition = -1;
        	BattleScreen.transitionTimer = 0;
            break;

        case -2: 
        case 56: 
            // Scrolls one line forward and wraps from the last line back to 0. Nothing happens
            // when no text has been wrapped yet.
            if(BattleScreen.wrappedLines != null) {
                BattleScreen.lineScroll++;
                if(BattleScreen.lineScroll > BattleScreen.wrappedLines.length - 1)
                    BattleScreen.lineScroll = 0;
            }
            break;

        case -1: 
        case 50: 
            // Scrolls one line back and wraps from 0 to the last line.
            if(BattleScreen.wrappedLines != null) {
                BattleScreen.lineScroll--;
                if(BattleScreen.lineScroll < 0)
                    BattleScreen.lineScroll = BattleScreen.wrappedLines.length - 1;
            }
            break;
        }
    }

	// Remembers the current state and switches to the pause screen
	void showPause() {
        // nextScreen is the same field startChallenge uses for its follow-up screen, so pausing
        // overwrites any pending target with the screen to return to.
        BattleScreen.nextScreen = BattleScreen.state;
        BattleScreen.state = 68;
        BattleScreen.pauseCursor = 0;
        BattleScreen.idleCount = 0;
    }
	
     /**
      * Moves items into the shared log until it holds 200 entries. The item list is then cleared
      * in full, so items that did not fit are dropped, not kept for later.
      */
     void flushQueue(final Actor v) {
        final int size = v.items.size();
        for (int i = 0; i < size && enqueue((SpriteFrame) v.items.elementAt(i)); ++i) {}
        v.items.removeAllElements();
    }

     /**
      * Returns false and leaves the log unchanged once it holds exactly 200 entries.
      */
     static boolean enqueue(final SpriteFrame logEntry) {
        if (BattleScreen.logEntries.size() == 200) {
            return false;
        }
        BattleScreen.logEntries.addElement(logEntry);
        return true;
    }

	/**
	 * Cost is the experience value times 100. For example, level 13 needs 46, so it costs 4600.
	 */
	int getCost(int i) {
		int i1 = getExpRequired(i);
        return i1 * 100;
    }
	
	
}
