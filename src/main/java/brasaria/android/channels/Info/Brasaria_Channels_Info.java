package brasaria.android.channels.Info;

/**
 * Names the charging class the framework loads, as PackageName plus ClassName, along with version
 * strings.
 */
public class Brasaria_Channels_Info {
	/**
	 * @Fields PackageName : 包名，如果不是外挂渠道，无需改变
	 */
	private static final String PackageName = "brasaria.android.channels.Egame.console";
	/**
	 * @Fields ClassName : 类名
	 */
	private static final String ClassName = "Brasaria_Egame_Charging";
	/**
	 * 渠道ver信息，如果不是集成该渠道，无需修改
	 */
	public static final String CHANNELS_VER = "10092.003";
	/**
	 * @Fields Other_VER : SDK ver
	 */
	public static final String Other_VER = "V4.0.4.0";
	
	/**
	 * <h3><font color="#99cc00">获得渠道类包名</font></h3>
	 * @return 渠道类包名
	 */
	public String getPackageName(){
		return PackageName;
	}
	/**
	 * <h3><font color="#99cc00">获得渠道类名</font></h3>
	 * @return 渠道类名
	 */
	public String getClassName(){
		return ClassName;
	}
	public String getChannelsVer()
	{
		return CHANNELS_VER;
	}
}
