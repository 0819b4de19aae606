// Stand-in for the SMS SDK's event callback: subclasses override afterEvent to learn how a
// request for a code or a check of a code ended.
package cn.smssdk;

public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
