/*
 * Declares an empty class with no fields or methods.
 */
package cn.nordenex.utils.emoji;

public class EmojiUtility {
}
