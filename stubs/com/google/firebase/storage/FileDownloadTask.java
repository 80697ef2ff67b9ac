// Stand-in for Firebase Storage's FileDownloadTask: an already finished download (always failed here, see
// StorageReference); listeners added later are called at once with that result.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class FileDownloadTask extends Task<FileDownloadTask.TaskSnapshot> {
    private final Exception failure;

    public static class TaskSnapshot {
    }

    FileDownloadTask(Exception failure) {
        this.failure = failure;
    }

    @Override
    public boolean isSuccessful() {
        return failure == null;
    }

    @Override
    public Exception getException() {
        return failure;
    }

    @Override
    public TaskSnapshot getResult() {
        return failure == null ? new TaskSnapshot() : null;
    }

    public FileDownloadTask addOnSuccessListener(OnSuccessListener<TaskSnapshot> listener) {
        if (failure == null) {
            listener.onSuccess(new TaskSnapshot());
        }
        return this;
    }

    public FileDownloadTask addOnCompleteListener(OnCompleteListener<TaskSnapshot> listener) {
        listener.onComplete(this);
        return this;
    }
}
