/*
 * Sends visitor check-in verification requests through the app's Retrofit verification service and
 * turns each reply into one callback call. Every method serializes its request object to a JSON
 * string with Gson, enqueues the call so it runs asynchronously, and passes a non-null body to
 * onSuccess. An empty body, which Retrofit also gives for non-success HTTP codes, becomes onError
 * with a NullPointerException and the HTTP status message, and a transport failure becomes onError
 * with a readable message. The three methods differ only in request and response types.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification;

import com.google.gson.Gson;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.utils.AppUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemoteAppVerification implements AppVerification{
	@Override
	public void requestVisitorCheckIn(
			VisitorVerificationCheckInRequestData data,
			AppVerificationCallback callback) {
		GatekeeperApplication.getInstance().getComponent().
				getVisitorVerificationService()
				.requestVisitorCheckIn(new Gson().toJson(data))
				.enqueue(new Callback<VisitorVerificationCheckInResponseData>() {
					@Override
					public void onResponse(Call<VisitorVerificationCheckInResponseData> call, Response<VisitorVerificationCheckInResponseData> response) {
						final VisitorVerificationCheckInResponseData responseData = response.body();
						// A 4xx or 5xx response lands here too, with a null body, and is reported
						// as an error carrying response.message().
						if(responseData != null) {
							callback.onSuccess(responseData);
						} else {
							callback.onError(new NullPointerException(), response.message());
						}
					}

					@Override
					public void onFailure(Call<VisitorVerificationCheckInResponseData> call, Throwable t) {
						// IOException covers connection and timeout failures and is shown as the
						// network-failure string; any other throwable, such as a conversion error,
						// passes its own message, which may be null.
						final String message = t instanceof IOException ? AppUtils.getString(R.string.error_network_failure) : t.getMessage();
						callback.onError(t, message);
					}
				});
	}

	@Override
	public void requestVisitorCheckInForQueue(VisitorVerificationCheckInRequestDataForQueue data, AppVerificationCallbackForQueue callback) {
		// Same flow as requestVisitorCheckIn, with the queue request and response types.
		GatekeeperApplication.getInstance().getComponent()
				.getVisitorVerificationService()
				.requestVisitorCheckInForQueue(new Gson().toJson(data))
				.enqueue(new Callback<VisitorVerificationCheckInResponseDataForQueue>() {
					@Override
					public void onResponse(Call<VisitorVerificationCheckInResponseDataForQueue> call, Response<VisitorVerificationCheckInResponseDataForQueue> response) {
						VisitorVerificationCheckInResponseDataForQueue responseData = response.body();
						if(responseData != null) {
							callback.onSuccess(responseData);
						} else {
							callback.onError(new NullPointerException(), response.message());
						}

					}

					@Override
					public void onFailure(Call<VisitorVerificationCheckInResponseDataForQueue> call, Throwable t) {
						// Same failure mapping as requestVisitorCheckIn.
						final String message = t instanceof IOException ? AppUtils.getString(R.string.error_network_failure) : t.getMessage();
						callback.onError(t, message);
					}
				});
	}

	@Override
	public void requestVisitorCheckInForTwoLevelArchitecture(VisitorVerificationCheckInRequestDataForQueue data, AppVerificationCallbackForTwoLevelArchitecture callback) {
		GatekeeperApplication.getInstance().getComponent()
				.getVisitorVerificationService()
				.requestVisitorCheckInForTwoLevelArchitecture(new Gson().toJson(data))
				.enqueue(new Callback<VisitorVerificationCheckInResponseForTwoLevelArchitecture>() {
					@Override
					public void onResponse(Call<VisitorVerificationCheckInResponseForTwoLevelArchitecture> call, Response<VisitorVerificationCheckInResponseForTwoLevelArchitecture> response) {
						if(response.body() != null) {
							callback.onSuccess(response.body());
						} else {
							callback.onError(new NullPointerException(), response.message());
						}
					}

					@Override
					public void onFailure(Call<VisitorVerificationCheckInResponseForTwoLevelArchitecture> call, Throwable t) {
						// Same failure mapping as requestVisitorCheckIn.
						final String message = t instanceof IOException ? AppUtils.getString(R.string.error_network_failure) : t.getMessage();
						callback.onError(t, message);
					}
				});
	}
}
