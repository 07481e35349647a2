// Stand-in for the IxleDex engine, which is not available: which point of a text or widget its position names.
package com.ixledex.font;

public enum Anchor {
	TopLeft, TopCenter, TopRight, Center, BotLeft, BotCenter, BotRight
}
