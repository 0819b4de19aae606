/*
 * Callback pair that EmojiAdapter calls for a tapped emoji or delete cell.
 */
package cn.nordenex.utils.emoji;

public interface OnEmojiSelected {
	public void onEmojiSelected(Emoji emoji);

	public void onEmojiDeleted();
}
