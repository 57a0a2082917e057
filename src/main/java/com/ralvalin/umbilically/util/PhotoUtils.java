/*
 * Prepares a local image for upload and sends it as a child's picture. The file is run through
 * Compressor, wrapped as a multipart form part under a caller-given key, and posted with the child
 * id. A progress dialog stays up until the reply has been handled or the call fails. On a reply
 * whose status is "1", the body is reshaped into the stored login response format and merged with
 * fields from the current in-memory login. It is then saved both in DataHolder and through
 * App.editor.
 */
package com.ralvalin.umbilically.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.google.gson.Gson;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.parent.responses.ParentLoginResponse;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class PhotoUtils {

    /**
     * Being private on an abstract class, this constructor keeps the class from being
     * instantiated; every member is static.
     */
    private PhotoUtils() {

    }

    /**
     * Compress the image before it is being send to webService
     *
     * @param context
     * @param imagePath
     * @return compressed image
     */
    private static File getCompressedImageFile(Activity context, String imagePath) {
        File file = new File(imagePath);
        try {
            // If compression throws an IOException, the uncompressed original file is returned
            // instead.
            file = new Compressor(context).compressToFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Create MultipartBody from compressed image which will be send to server
     * @param context
     * @param imagePath
     * @return compressed MultipartBody for e.g of image to be used in ws call
     */
    public static MultipartBody.Part getImageBody(Activity context, String imagePath, String key) {
        File fileAvatar = getCompressedImageFile(context, imagePath);

        // The form field name is the given key, and the part's file name is the name of the file
        // actually sent, compressed or not.
        return MultipartBody.Part.createFormData(key,
                fileAvatar.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), fileAvatar));
    }

    public static void updateChildImageCall(Activity activity, String imagePath, String childId) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("uploading...");
        progressDialog.show();
        // The part is built inline after the dialog is shown and before the request is queued,
        // under the field name childimage.
        MultipartBody.Part image = getImageBody(activity, imagePath, "childimage");
        AppConfig.getLoadInterface().updateChildImage(childId, image).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String responseData = response.body().string();
                        System.out.println(responseData);
                        JSONObject jsonObject = new JSONObject(responseData);
                        String status = jsonObject.getString("status");
                        if (status.equals("1")) {
                            AppConfig.showToast("Updated.");
                            // Turns the result array into an object and adds the current
                            // babyteacher value: every "[" is dropped and "}]" becomes a
                            // babyteacher field plus "}". For example
                            // {"status":"1","result":[{"a":"b"}]} with babyteacher X becomes
                            // {"status":"1","result":{"a":"b","babyteacher":"X"}}.
                            String loginJson = responseData.replace("[", "").replace("}]", ",\"babyteacher\":\"" + DataHolder.getParentLoginResponse().getResult().getBabyteacher() + "\"}");
                            // The stored login email is read before the login record is replaced
                            // and written back at the end. When none is stored yet, DataHolder's
                            // parent email is used and so gets stored.
                            String preStoreEmail = SharedPreferencesManager.getData(App.instance
                                    , SharedPreferencesManager.EMAIL_LOGIN
                                    , DataHolder.getEmailParent());
                            ParentLoginResponse parentLoginResponse = new Gson().fromJson(loginJson, ParentLoginResponse.class);
                            // The child id and name lists are copied from the previous in-memory
                            // response because they are carried over rather than taken from the
                            // upload reply; the stored login keeps them too.
                            parentLoginResponse.getResult().setListChildIds(DataHolder.getParentLoginResponse().getResult().getListChildIds());
                            parentLoginResponse.getResult().setListChildNames(DataHolder.getParentLoginResponse().getResult().getListChildNames());
                            DataHolder.setParentLoginResponse(parentLoginResponse);
                            App.editor.putString(Constant.LOGIN_RESPONSE, new Gson().toJson(parentLoginResponse));
                            // commit writes synchronously, so the new login response is saved
                            // before the email is written back.
                            App.editor.commit();
                            SharedPreferencesManager.saveData(activity, SharedPreferencesManager.EMAIL_LOGIN, preStoreEmail);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after successful and unsuccessful replies alike, including a caught
                // IOException or JSONException, so the dialog closes in those cases.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                progressDialog.dismiss();

            }
        });
    }


}
