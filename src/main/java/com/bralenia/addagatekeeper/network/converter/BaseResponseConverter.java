/*
 * Retrofit converter factory that unwraps a common envelope. For a method returning T, it has the
 * next converter parse the body as BaseResponse<T> and hands back only its data field.
 */
package com.bralenia.addagatekeeper.network.converter;

import com.google.gson.reflect.TypeToken;
import com.bralenia.addagatekeeper.Pojo.BaseResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class BaseResponseConverter extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, final Annotation[] annotations, final Retrofit retrofit) {

        // Resolved once per return type when Retrofit first builds the converter.
        // nextResponseBodyConverter skips this factory, so a later factory must accept
        // BaseResponse<T>, or Retrofit throws IllegalArgumentException. Example:
        // CheckVisitorStatusResponse is parsed as BaseResponse<CheckVisitorStatusResponse>.
        final Converter<ResponseBody, BaseResponse<?>> delegate =
                retrofit.nextResponseBodyConverter(BaseResponseConverter.this, TypeToken.getParameterized(BaseResponse.class, type).getType(), annotations);

        // Unwrap the payload from the common response envelope
        return new Converter<ResponseBody, Object>() {

            @Override
            public Object convert(final ResponseBody value) throws IOException {
                // Envelope fields other than data are dropped here.
                return delegate.convert(value).data;
            }
        };
    }
}
