package com.ralvalin.umbilically;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.ralvalin.umbilically.parent.responses.GetChildImageResponse;
import com.ralvalin.umbilically.parent.responses.GetImageResult;
import com.ralvalin.umbilically.teacher.pogo.ChildListResult;
import com.ralvalin.umbilically.teacher.responses.ChildListResponse;
import com.ralvalin.umbilically.util.AppConfig;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen base that fetches the thumbnails of the class photos and of the children's profile
 * pictures ahead of time, so the screens that show them (through PhotoLoader) find them cached.
 */
public class BaseHomeActivity extends AppCompatActivity {

    protected void updatePhotoThumbnails(String teacherId, String schoolId) {
        AppConfig.getLoadInterface().getImages(teacherId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String jsonString = response.body().string();
                        if (new JSONObject(jsonString).getString("status").equals("1")) {
                            GetChildImageResponse images = new Gson().fromJson(jsonString, GetChildImageResponse.class);
                            for (GetImageResult image : images.getResult()) {
                                fetchThumbnail(image.getImage());
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    protected void updateProfileThumbnails(String teacherId, String schoolId) {
        AppConfig.getLoadInterface().childListCall(schoolId, teacherId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        if (new JSONObject(result).getString("status").equals("1")) {
                            ChildListResponse children = new Gson().fromJson(result, ChildListResponse.class);
                            for (ChildListResult child : children.getResult()) {
                                fetchThumbnail(child.getImage());
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Same thumbnail address PhotoLoader loads from; fetch() only downloads into the cache.
     */
    private void fetchThumbnail(String fileName) {
        Picasso.with(this).load("https://photos.example/assets/images/thumbnails/" + fileName).fetch();
    }
}
