public class Defines {
	// screen size that VKey centres the picker on and clips to
	static final int WIDTH = 240;
	static final int HEIGHT = 320;
}
