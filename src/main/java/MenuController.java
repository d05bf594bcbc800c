/*
 * Builds and answers an LCDUI Form for the menu command in game.lastCommand: 4 opens a sound
 * on/off choice and 9 a name entry. showMenu must be called after lastCommand is set; it adds a
 * back command and registers this object as the listener. commandAction applies the input only for
 * the OK command, then closeForm drops the form's items and the cached instance, and the display
 * goes back to the game canvas. getInstance reuses one controller until closeForm clears it.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class MenuController implements CommandListener
{
	GameCanvas game;
	static MenuController instance=null;
	public Form form;
	Command backCommand;
	Command okCommand;
	ChoiceGroup soundChoice = null;
	TextField nameField;

	public MenuController(GameCanvas game)
	{
		this.game = game;
	}

	public static MenuController getInstance(GameCanvas game)
	{
		if (instance == null) instance = new MenuController(game);
		return instance;
	}

	public void showMenu()
	{
		backCommand = new Command("返回", Command.SCREEN, 1);
		// Only lastCommand 4 and 9 build a form.
		switch (game.lastCommand)
		{
		case 4: //设置
			buildSettingsForm();
			break;
		case 9: //输入名字
			buildNameForm();
			break;
		}
		// Precondition: lastCommand is 4 or 9, so that form was just built.
		form.addCommand(backCommand);
		form.setCommandListener(this);
	}

	void buildNameForm()
	{
		form = new Form("请输入你的战士的名字");
		okCommand = new Command("确定", Command.SCREEN, 1);
		// The entry is limited to 3 characters.
		nameField = new TextField("名字", "", 3, TextField.INITIAL_CAPS_WORD);
		form.append(nameField);
		form.addCommand(okCommand);
	}

	void buildSettingsForm()
	{
		form = new Form("游戏设置");
		okCommand = new Command("确定", Command.SCREEN, 1);
		soundChoice = new ChoiceGroup("声音开关",
									  ChoiceGroup.EXCLUSIVE);
		soundChoice.append("开", null);
		soundChoice.append("关", null);
		// The selection mirrors midlet.soundOn: index 0 (on) when set, 1 (off) otherwise.
		if (game.midlet.soundOn)
		{
			soundChoice.setSelectedIndex(0, true);
		}
		else
		{
			soundChoice.setSelectedIndex(1, true);
		}
		form.append(soundChoice);
		form.addCommand(okCommand);
	}

	public void commandAction(Command c, Displayable s)
	{
		// The settings form, state 4, and the name form, state 9, react to commands here.
		switch (game.lastCommand)
		{
		case 4:
			if (c.equals(okCommand)) game.midlet.soundOn = soundChoice.getSelectedIndex() == 0;
			closeForm();
			game.midlet.display.setCurrent(game);
			break;
		case 9:
			handleNameCommand(c, s);
			break;
		}
	}

	void handleNameCommand(Command c, Displayable s)
	{
		if (c.equals(okCommand))
		{
			String name = nameField.getString().trim();
			// The input is trimmed first, so a blank or all-space entry keeps the active unit's
			// current name. The back command skips this step.
			if (!name.equals("")) BattleScreen.activeUnit.name = name;
		}
		closeForm();
		game.midlet.display.setCurrent(game);
	}

	private void closeForm()
	{
		switch (game.lastCommand)
		{
		case 4:
			clearSettings();
			break;
		case 9:
			clearNameForm();
			break;
		}
		form = null;
		// Clearing the singleton makes the next getInstance build a new controller with fresh
		// commands.
		instance = null;
		System.gc();
	}

	private void clearNameForm()
	{
		okCommand = null;
		nameField = null;
	}

	private void clearSettings()
	{
		okCommand = null;
		soundChoice = null;
	}
}
