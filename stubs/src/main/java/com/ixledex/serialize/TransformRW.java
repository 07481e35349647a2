// Stand-in for the IxleDex engine, which is not available: writes a Transform as transform > pos, rot (type "quat"), scl tags with "x y z" / "x y z w" values, and reads a rotation back.
package com.ixledex.serialize;

import com.ixledex.io.ITagWriter;
import com.ixledex.math.Quat;
import com.ixledex.math.Transform;
import com.ixledex.math.Vec3;
import java.io.IOException;

public final class TransformRW {
	private enum Tag {
		transform, pos, rot, scl
	}

	private enum Attrib {
		type, value
	}

	private static final String QUAT = "quat";

	private TransformRW() {
	}

	public static void writeTransform(ITagWriter writer, Transform t) throws IOException {
		writer.writeTag(Tag.transform);
		writeValue(writer, Tag.pos, null, format(t.translation));
		if (t.rotation != null) {
			Quat q = t.rotation;
			writeValue(writer, Tag.rot, QUAT, q.x + " " + q.y + " " + q.z + " " + q.w);
		}
		if (t.scale != null) {
			writeValue(writer, Tag.scl, null, format(t.scale));
		}
		writer.endTag();
	}

	public static Quat parseRot(String value, String type) {
		if (value == null || (type != null && !QUAT.equals(type))) {
			return null;
		}
		String[] parts = value.trim().split("[\\s,]+");
		if (parts.length != 4) {
			return null;
		}
		try {
			return new Quat(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3]));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static void writeValue(ITagWriter writer, Tag tag, String type, String value) throws IOException {
		writer.writeTag(tag);
		if (type != null) {
			writer.writeTagAttribute(Attrib.type, type);
		}
		writer.writeTagAttribute(Attrib.value, value);
		writer.endTag();
	}

	private static String format(Vec3 v) {
		return v.x + " " + v.y + " " + v.z;
	}
}
