/*
 * Runs the obj of each received message as a HandlerMission on the handler's looper thread, so
 * every message sent here must carry one.
 */
package cn.lorvaria.fighters98assist.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MessageHandler extends Handler {
	public interface HandlerMission {
		public void exec();
	}

	public MessageHandler(Looper loop) {
		super(loop);

	}

	public MessageHandler() {
		super();
	}

	@Override
	public void handleMessage(Message m) {
		((HandlerMission) (m.obj)).exec();
	}
}
