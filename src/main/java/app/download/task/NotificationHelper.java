/*
 * Base class that builds download notifications and sets up the channels they post to. Subclasses
 * supply the subtext and the activity opened on tap. buildNotification calls createChannels before
 * reading the channel id from AppSettings, so channel setup is attempted first. The
 * NotificationManager and the channel flag are cached per instance, so channel setup runs at most
 * once for each helper object.
 */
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

import com.liulishuo.filedownloader.BaseDownloadTask;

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
		builder.setAutoCancel(false);
		builder.setOngoing(false);
		builder.setPriority(32);
		builder.setSubText(getChannelName(context));
		// Titles longer than 24 characters keep their first 24 and get a suffix appended. For
		// example, a 30-character name loses its last 6 characters.
		if (notificationTitle.length() > 24) {
			notificationTitle = notificationTitle.substring(0, 24) + StringDecoder.decode("");
		}

		// Only on API 28 does each notification get a group key made unique by the current time,
		// so no two built here share a group.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P){
			builder.setGroup(context.getPackageName() + System.currentTimeMillis());
		}

		builder.setContentTitle(notificationTitle);
		builder.setVisibility(1);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification from this helper share
		// one PendingIntent for the same activity.
		builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, getActivityClass()), PendingIntent.FLAG_UPDATE_CURRENT));
		builder.setSmallIcon(DrawableIds.ic_file_download_white_24dp_noti);
		return builder;
	}

	public String getDisplayName(BaseDownloadTask task) {
		// The task tag is cast to Record, so a tag of another type throws ClassCastException. A
		// null tag or an empty name falls back to the task's own file name.
		Record record = (Record) task.getTag();
		if (record != null && !TextUtils.isEmpty(record.getFileName())) {
			return record.getFileName();
		}

		return task.getFilename();
	}

	public NotificationManager getNotificationManager(Context context) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode(""));
		}

		return notificationManager;
	}
	
	public void createChannels(Context context) {
		// The flag is set before any work, so a failure below is not retried on later calls.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !channelCreated) {
			channelCreated = true;
			
			NotificationManager manager = getNotificationManager(context);

			NotificationChannel notificationChannel = manager.getNotificationChannel(AppSettings.getInstance(context).getChannelId());
			// Android does not let an app change an existing channel's importance, so a missing
			// channel, or one above IMPORTANCE_LOW, is replaced by a new low-importance channel.
			if (notificationChannel == null || notificationChannel.getImportance() > NotificationManager.IMPORTANCE_LOW) {
				
				String channelId;
				if (notificationChannel == null) {
					channelId = StringDecoder.decode("");
				} else {
					// Appending the current time gives an id unlike any earlier one; saving it
					// makes later builders use the replacement channel.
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
			
			
			// The high-importance channel is created on every first call, whichever branch ran
			// above. Creating an existing channel again only updates its name and description.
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
