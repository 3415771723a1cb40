public class GameDef {
	// screen width that Txt centres its lines on
	static final int _WIDTH = Defines.WIDTH;
}
