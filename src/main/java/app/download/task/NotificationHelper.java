package app.download.task;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.res.DrawableIds;
import text.codec.core.StringDecoder;

public abstract class NotificationHelper {

	private NotificationManager notificationManager = null;
	private boolean channelCreated = false;

	public abstract String getChannelName(Context context);
	public abstract Class getActivityClass();
	
	public NotificationCompat.Builder buildNotification(Context context, int notificationId, String notificationTitle) {
		createChannels(context);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, AppSettings.getInstance(context).getChannelId());
		builder.a(false);
		builder.c(false);
		builder.a(32);
		builder.c(getChannelName(context));
		if (notificationTitle.length() > 24) {
			notificationTitle = notificationTitle.substring(0, 24) + StringDecoder.decode("");
		}

		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P){
			builder.b(context.getPackageName() + System.currentTimeMillis());
		}

		builder.b((CharSequence) notificationTitle);
		builder.b(1);
		builder.a(PendingIntent.getActivity(context, 0, new Intent(context, getActivityClass()), PendingIntent.FLAG_UPDATE_CURRENT));
		builder.c(DrawableIds.ic_file_download_white_24dp_noti);
		return builder;
	}

	public String getDisplayName(c.h.a.a_2 task) {
		Record record = (Record) task.N();
		if (record != null && !TextUtils.isEmpty(record.r())) {
			return record.r();
		}

		return task.K();
	}

	public NotificationManager getNotificationManager(Context context) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode(""));
		}

		return notificationManager;
	}
	
	public void createChannels(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !channelCreated) {
			channelCreated = true;
			
			NotificationManager manager = getNotificationManager(context);

			NotificationChannel notificationChannel = manager.getNotificationChannel(AppSettings.getInstance(context).getChannelId());
			if (notificationChannel == null || notificationChannel.getImportance() > NotificationManager.IMPORTANCE_LOW) {
				
				String channelId;
				if (notificationChannel == null) {
					channelId = StringDecoder.decode("");
				} else {
					channelId = StringDecoder.decode("") + System.currentTimeMillis();
					AppSettings.getInstance(context).setChannelId(channelId);
					AppSettings.getInstance(context).save(context);
				}
				
				NotificationChannel channel = new NotificationChannel(
					channelId,
					StringDecoder.decode(""), 
					NotificationManager.IMPORTANCE_LOW); 
			
				channel.setDescription(StringDecoder.decode(""));
				channel.enableVibration(false);
				channel.enableLights(false);	
				manager.createNotificationChannel(channel);
			}
			
			
			NotificationChannel userNotification = new NotificationChannel(
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				NotificationManager.IMPORTANCE_HIGH
			);
			userNotification.setDescription(StringDecoder.decode(""));
			manager.createNotificationChannel(userNotification);
		}
	}
}
