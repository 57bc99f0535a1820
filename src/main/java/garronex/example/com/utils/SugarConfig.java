package garronex.example.com.utils;

import garronex.example.com.R;

/**
 * App-wide settings: the network timeout and the screen transition animations.
 */
public class SugarConfig {

	/** Connect timeout and the longest blocking wait for a request, in milliseconds. */
	public static int timeout = 10000;

	/**
	 * The pair of animations for overridePendingTransition: 0 when a screen opens (new one slides
	 * in from the right), 1 when it closes (it slides back out to the right).
	 */
	public static animEntity getAnim(int type) {
		if (type == 1) {
			return new animEntity(R.anim.push_right_in, R.anim.push_right_out);
		}
		return new animEntity(R.anim.push_left_in, R.anim.push_left_out);
	}

	public static class animEntity {
		/** enter animation */
		private int one;
		/** exit animation */
		private int two;

		public animEntity(int one, int two) {
			this.one = one;
			this.two = two;
		}

		public int getOne() {
			return one;
		}

		public int getTwo() {
			return two;
		}
	}
}
