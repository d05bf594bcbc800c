//角色动作指示
public interface ActorStates {
	//待机
	public final byte stateNone=0;
	//行走

	public final byte stateWalk=1;
	//闪避
	public final byte stateDodge=2;
	//受伤
	public final byte stateHurt=3;
	//防守
	public final byte stateDefend=5;
	//死亡
	public final byte stateDie=6;
	public final byte stateSkill=11;//攻击
	public final byte stateIdle=12;//待机
	public final byte stateBattle=13;
	public final byte stateEnd=14;
	/**
	 * Codes are not in declaration order and 8 is unassigned. Keep any new code distinct from
	 * these.
	 */
	public final byte stateReady=4; //准备阶段
	public final byte stateCommand=7; //指令阶段
	public final byte stateMove=9; //移动
	public final byte stateAttackAll=10; //群攻
}
