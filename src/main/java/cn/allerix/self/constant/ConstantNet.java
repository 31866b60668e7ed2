/*
 * Integer codes naming the kinds of network request the game makes: login, prop purchase, race
 * entry, rank and settlement, share reward, exchanges, bow level, power, task and sign-in awards,
 * and mission status. The values run 0 through 17 with no gaps and no repeats.
 */
package cn.allerix.self.constant;

public class ConstantNet {
	public static final int CONN_LOGIN = 0;//登陆
	public static final int CONN_BUY_PROP = 1; 
	public static final int CONN_RACE_ACCOUNT = 2;
	public static final int CONN_SHARE_REWARD = 3;
	public static final int CONN_CONTINUE = 4;
	public static final int CONN_RACE_ENTER = 5;
	public static final int CONN_RACE_RANK = 6;
	public static final int CONN_EXCHANGE = 7;
	public static final int CONN_BOW_LEVEL = 8;
	public static final int CONN_BOW_EXCHANGE = 9;
	public static final int CONN_GET_POWER = 10;
	public static final int CONN_LOAD_EXCHANGE = 11;
	public static final int CONN_COMPLETETASK = 12;
	public static final int CONN_COMPLETETASK_AWARD = 13;
	public static final int CONN_SIGN_AWARD = 14;
	public static final int CONN_WEEK_SIGN_AWARD = 15;
	public static final int CONN_REFRESH_SIGN = 16;
	public static final int CONN_UPDATE_MISSION = 17;//当前任务状态
}
