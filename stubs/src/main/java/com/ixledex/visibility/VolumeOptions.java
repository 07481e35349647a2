// Stand-in for the IxleDex engine, which is not available: packs a volume type and an oriented flag into an int.
package com.ixledex.visibility;

public final class VolumeOptions {
	private static final int TYPE_MASK = 0x0F;
	private static final int ORIENTED = 0x10;

	private VolumeOptions() {
	}

	public static VolumeType getType(int options) {
		int t = options & TYPE_MASK;
		return t == 0 ? null : VolumeType.values()[t - 1];
	}

	public static boolean isOfType(int options, VolumeType type) {
		return getType(options) == type;
	}

	public static int withType(int options, VolumeType type) {
		return (options & ~TYPE_MASK) | (type == null ? 0 : type.ordinal() + 1);
	}

	public static int withDefaultType(int options, VolumeType type) {
		return (options & TYPE_MASK) == 0 ? withType(options, type) : options;
	}

	public static int withoutOrientedFlag(int options) {
		return options & ~ORIENTED;
	}

	public static int axisAligned(VolumeType type) {
		return withType(0, type);
	}
}
