/*
 * Reacts to errors from Rx streams by showing them to the user. For an HTTP failure it parses the
 * error body as a Message and shows it in a dialog when built with an AppCompatActivity, or as a
 * long toast otherwise. A socket timeout is logged and shows a generic load-error toast, and any
 * other error is only logged. onNext and onCompleted do nothing, so values emitted by the stream
 * are ignored here.
 */
package com.obvador.app.platform.networkv2;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Message;
import com.obvador.app.platform.util.DialogBuilder;
import com.obvador.app.platform.util.GsonHolder;
import com.obvador.app.platform.util.StringUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.adapter.rxjava.HttpException;
import rx.Observer;

public class ErrorSubscriber<T> implements Observer<T> {

    private static final String TAG = ErrorSubscriber.class.getSimpleName();
    private Context context;

    public ErrorSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(final Throwable throwable) {
        // Checked first, so an HttpException never reaches the logging branches below.
        if (throwable instanceof HttpException) {
            handleHttpError((HttpException) throwable);
        } else if (throwable instanceof SocketTimeoutException) {
            Log.e(TAG, throwable.toString(), throwable);
            showLoadError();
        } else {
            Log.e(TAG, throwable.toString(), throwable);
        }
    }

    @Override
    public void onNext(final T value) {

    }

    private void handleHttpError(final HttpException throwable) {
        try {
            // Reading the body can throw IOException, which is logged below without showing
            // anything to the user.
            String errorBody = throwable.response().errorBody().string();
            // Gson returns null for an empty body, and both branches below check for null.
            // Malformed JSON throws JsonSyntaxException instead, which is only logged.
            Message error = GsonHolder.getGson().fromJson(errorBody, Message.class);
            if (hasActivityContext()) {
                showErrorMessage(error);
            } else if (error != null) {
                Toast.makeText(BaseApplication.getAppContext(), extractMessage(error), Toast.LENGTH_LONG).show();
            }

        } catch (IOException e) {
            Log.e(TAG, e.toString(), e);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    /**
     * Any other Context, such as an application context or null, makes handleHttpError fall back
     * to a toast on the application context.
     */
    private boolean hasActivityContext() {
        return context != null && context instanceof AppCompatActivity;
    }

    private void showErrorMessage(final Message error) {
        if (error != null) {
            String message = extractMessage(error);
            DialogBuilder.showDialogWithMessage(context, R.string.title_error,
                    StringUtils.format(message), R.string.action_ok);
        }
    }

    private String extractMessage(final Message error) {
        // Uses the capitalised Message field unless it is null or empty, then falls back to the
        // lowercase message field. If both are empty, the result may be null or empty.
        return !TextUtils.isEmpty(error.Message) ? error.Message : error.message;
    }

    private void showLoadError() {
        // Uses the application context rather than the stored one, so the toast can show even when
        // this subscriber has no activity.
        Toast.makeText(BaseApplication.getAppContext(),
                BaseApplication.getAppContext().getString(R.string.app_api_load_error),
                Toast.LENGTH_SHORT)
                .show();
    }
}
