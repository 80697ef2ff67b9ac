/*
 * Chooses how many connections a download uses from the file size and a stored record for the file
 * name. A record with a positive count fixes the number for files of 1 MiB or more. An enabled
 * record without a count doubles the size-based tiers.
 */
package app.ads.feedback;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;

import com.liulishuo.filedownloader.util.FileDownloadHelper;
import app.records.db.RecordStore;

public class FeedbackSizePriority implements FileDownloadHelper.ConnectionCountAdapter {

    private Context context;

    public FeedbackSizePriority(Context context2) {
        context = context2;
    }

    @Override
    public int determineConnectionCount(int type, String fileName, String filePath, long fileLen) {
        int times = 1;
        Record record2 = RecordStore.getInstance().findByName(context, fileName);
        if (record2 != null) {
            int count = record2.getCount();
            if (count > 0) {
                if (fileLen < 1048576) {
                    return 1;
                }
                return count;
            } else if (record2.isEnabled()) {
                times = 2;
            }
        }
        // Tiers: under 1 MiB gives 1, under 5 MiB 2, under 50 MiB 3, and 4 otherwise; for example,
        // a 10 MiB file with an enabled record gets 2 × 3 = 6.
        if (fileLen < 1048576) {
            return times * 1;
        } else if (fileLen < 1048576*5) {
            return times * 2;
        } else if (fileLen < 1048576*50) {
            return times * 3;
        } else {
            return times * 4;
        }
    }

}
