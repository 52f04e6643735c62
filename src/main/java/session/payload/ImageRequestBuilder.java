/*
 * Assembles the JSON request string for an image-processing call from session parameters, database
 * options, compression settings and images. build and buildSingleImage both funnel into
 * buildWithInputs, which also reads three static fields that callers set beforehand: extra result
 * bytes and two portrait bitmaps. The session's ProcessParams object is edited in place so that
 * its own serialization picks up the camera, face and extra-scan choices. Each field it touches is
 * saved first and put back after processParam is written, or at the very end for the torch flag.
 */
package session.payload;

import android.graphics.Bitmap;
import android.util.Base64;

import app.rfid.errors.ExtraScanConfig;
import app.scanui.CompressionOptions;
import app.scanui.DatabaseOptions;
import app.scanui.FaceOptions;

import com.ralnevio.documentreader.api.ReaderHolder;
import com.ralnevio.documentreader.api.internal.utils.BitmapFileUtils;
import com.ralnevio.documentreader.api.internal.utils.JsonUtils;
import com.ralnevio.documentreader.api.params.FaceApiParams;
import com.ralnevio.documentreader.api.params.ImageInputData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageRequestBuilder {

	/**
	 * Shared by every call. When non-null it is appended as an extra list entry on each build, and
	 * this class never clears it.
	 */
	public static byte[] resultBytes;
	/**
	 * When either portrait is set, the request carries it as base64 and the face API is switched
	 * on while processParam is serialized.
	 */
	public static Bitmap livePortrait;
	public static Bitmap extPortrait;

	/**
	 * Passes no ImageInputData, so only base64Images, or resultBytes, can fill the image list.
	 */
	public static String build(
			SessionParams sessionParams,
			DatabaseOptions dbOptions,
			CompressionOptions compression,
			String[] base64Images
	) {
		return buildWithInputs(sessionParams, dbOptions, compression, base64Images, null);
	}

	/**
	 * Полная сборка JSON запроса на обработку изображений.
	 *
	 * Два пути сбора изображений:
	 *   - base64Images: готовые base64-строки изображений
	 *   - imageInputs: ImageInputData[] (Bitmap или байты изображения)
	 *
	 * @param sessionParams параметры сессии
	 * @param dbOptions настройки БД
	 * @param compression настройки сжатия
	 * @param base64Images массив base64-строк изображений
	 * @param imageInputs массив ImageInputData
	 */
	public static String buildWithInputs(
			SessionParams sessionParams,
			DatabaseOptions dbOptions,
			CompressionOptions compression,
			String[] base64Images,
			ImageInputData[] imageInputs
	) {
		final JSONObject request = new JSONObject();

		// Saved because the camera config below overwrites the shared torch flag; it is put back
		// just before returning.
		Boolean oldTorch = sessionParams.getSettings().torchEnabled;

		// Блок выполняется только при наличии конфигурации камеры
		if (sessionParams.getImageConfig() != null) {
			JsonUtils.putJsonOrString(
					request,
					"imageInputParam",
					sessionParams.getImageInputJson()
			);
			JsonUtils.putJsonOrString(
					request,
					"cameraType",
					sessionParams.getImageConfig().cameraType
			);

			// Copies the camera's mirror and torch choices into the settings so that processParam
			// serialization reflects them.
			sessionParams.getSettings().mirrored = sessionParams.getImageConfig().mirrored;
			sessionParams.getSettings().torchEnabled = sessionParams.getImageConfig().torchEnabled;
		}

		// Сборка массива изображений: сначала base64Images, иначе imageInputs
		JSONArray imgList = new JSONArray();
		// base64Images wins: when it has at least one entry, imageInputs is ignored entirely.
		if (base64Images != null && base64Images.length > 0) {
			for (String base64Image : base64Images) {
				JSONObject ImageData = new JSONObject();
				JSONObject imgObject = new JSONObject();
				JsonUtils.putJsonOrString(imgObject, "image", base64Image);
				JsonUtils.putValue(ImageData, "ImageData", imgObject);
				imgList.put(ImageData);
			}
		} else if (imageInputs != null && imageInputs.length > 0) {
			for (ImageInputData inputData : imageInputs) {
				// Null entries are skipped. An entry that throws while encoding is logged and left
				// out, and the loop goes on with the rest.
				if (inputData == null) {
					continue;
				}

				try {
					JSONObject ImageData = new JSONObject();
					JSONObject imgObject = new JSONObject();

					// A bitmap takes precedence over raw bytes. The bitmap path reports the
					// bitmap's own dimensions, while the bytes path uses the sizes the input
					// declares.
					if (inputData.getBitmap() != null) {
						// Bitmap path: кодируем с учётом настроек сжатия
						Bitmap bitmap = inputData.getBitmap();
						JsonUtils.putJsonOrString(
								imgObject,
								"image",
								BitmapFileUtils.encodeJpegBase64(bitmap, compression)
						);
						imgObject.put("height", inputData.getBitmap().getHeight());
						imgObject.put("width", inputData.getBitmap().getWidth());
					} else if (inputData.getImgBytes() != null) {
						// imgBytes path: кодируем байты в base64
						JsonUtils.putJsonOrString(
								imgObject,
								"image",
								Base64.encodeToString(inputData.getImgBytes(), Base64.NO_WRAP)
						);
						imgObject.put("height", inputData.getHeight());
						imgObject.put("width", inputData.getWidth());
					}

					imgObject.put("page_idx", inputData.getPageIndex());
					imgObject.put("light", inputData.getLight());
					imgObject.put("type", inputData.getType());
					JsonUtils.putValue(ImageData, "ImageData", imgObject);
					imgList.put(ImageData);
				} catch (Exception e) {
					ReaderHolder.getInstance().logger.logException(e);
				}
			}
		}

		// resultBytes добавляются отдельным элементом после изображений
		if (resultBytes != null) {
			// The result bytes go after all images, as base64 without line breaks, in a ByteArray
			// entry.
			JSONObject resultBytesImage = new JSONObject();
			JsonUtils.putValue(resultBytesImage, "ByteArray", Base64.encodeToString(resultBytes, Base64.NO_WRAP));
			JsonUtils.putValue(resultBytesImage, "result_type", 109);
			imgList.put(resultBytesImage);
		}

		// The List key is left out when nothing was collected, e.g. buildSingleImage with a null
		// image and no resultBytes.
		if (imgList.length() > 0) {
			JsonUtils.putValue(request, "List", imgList);
		}

		if (dbOptions.isDbAutoUpdate()) {
			JsonUtils.putJsonOrString(request, "dbAutoUpdate", String.valueOf(true));
		}

		// Временная настройка FaceApi перед сериализацией processParam
		FaceApiParams oldFaceApiParams = sessionParams.getSettings().faceApiParams;
		// If useFaceApi is null and faceApiParams is set, the flag becomes true. If useFaceApi is
		// explicitly false, faceApiParams is cleared. The originals are kept for restoring.
		Boolean oldUseFaceApi = sessionParams.getSettings().useFaceApi;
		if (oldUseFaceApi != null) {
			if (!oldUseFaceApi) {
				sessionParams.getSettings().faceApiParams = null;
			}
		} else if (oldFaceApiParams != null) {
			sessionParams.getSettings().useFaceApi = true;
		}

		// Portraits force the face API on unless it was already explicitly true. So with
		// useFaceApi false and a portrait set, the params are dropped but the flag still becomes
		// true.
		if (oldUseFaceApi == null || !oldUseFaceApi) {
			if (livePortrait != null || extPortrait != null) {
				sessionParams.getSettings().useFaceApi = true;
			}
		}

		FaceOptions oldFaceOptions = sessionParams.getSettings().faceOptions;
		Boolean oldFaceoptionsEnabled = sessionParams.getSettings().faceOptionsEnabled;
		// A null enablement counts as enabled, and present options mark it true. An explicit false
		// removes the options from the serialized settings.
		if (oldFaceoptionsEnabled == null || oldFaceoptionsEnabled) {
			if (oldFaceOptions != null) {
				sessionParams.getSettings().faceOptionsEnabled = true;
			}
		} else {
			sessionParams.getSettings().faceOptions = null;
		}

		// extraScanConfig очищается, если дополнительное сканирование выключено
		ExtraScanConfig oldExtraScanConfig = sessionParams.getSettings().extraScanConfig;
		Boolean isExtraScanningEnabled = sessionParams.getSettings().isExtraScanningEnabled();
		// The extra-scan config reaches processParam only when extra scanning is explicitly true;
		// null counts as off.
		if (isExtraScanningEnabled == null || !isExtraScanningEnabled) {
			sessionParams.getSettings().extraScanConfig = null;
		}

		// Must come after the temporary edits above and before the restores below, because
		// getProcessParamJson serializes the live settings object, and a subclass may add keys of
		// its own.
		JsonUtils.putJsonOrString(request, "processParam", sessionParams.getProcessParamJson());

		// Восстановить исходные значения после сериализации processParam
		sessionParams.getSettings().faceApiParams = oldFaceApiParams;
		sessionParams.getSettings().useFaceApi = oldUseFaceApi;
		sessionParams.getSettings().faceOptionsEnabled = oldFaceoptionsEnabled;
		sessionParams.getSettings().faceOptions = oldFaceOptions;
		sessionParams.getSettings().extraScanConfig = oldExtraScanConfig;

		// faceMetadata
		if (sessionParams.getSettings().faceMetadata != null && sessionParams.getSettings().faceMetadata.length > 0) {
			// Each face becomes one array element, in the order the settings hold them.
			JSONArray faceData = new JSONArray();
			for (FaceMetadata metadata : sessionParams.getSettings().faceMetadata) {
				faceData.put(metadata.toJson());
			}
			try {
				request.put("faceMetadata", faceData);
			} catch (JSONException e) {
				// If face data can't be attached, the error is logged and the request is still
				// built without it.
				ReaderHolder.getInstance().logger.logError(e);
			}
		}

		// tag/tenant/env
		JsonUtils.putValue(request, "tag", ReaderHolder.getInstance().lastError);
		JsonUtils.putValue(request, "tenant", ReaderHolder.getInstance().lastWarning);
		JsonUtils.putValue(request, "env", ReaderHolder.getInstance().lastStatus);

		// livePortrait/extPortrait — конвертируем Bitmap → base64
		{
			// A null bitmap yields a null value for its key.
			String livePortraitBase64 = livePortrait == null ? null : BitmapFileUtils.bitmapToBase64(livePortrait);
			String extPortraitBase64 = extPortrait == null ? null : BitmapFileUtils.bitmapToBase64(extPortrait);
			JsonUtils.putValue(request, "livePortrait", livePortraitBase64);
			JsonUtils.putValue(request, "extPortrait", extPortraitBase64);
		}

		// Восстанавливаем исходное значение после сборки
		sessionParams.getSettings().torchEnabled = oldTorch;

		return request.toString();
	}

	/**
	 * Сборка JSON запроса для одного изображения.
	 */
	public static String buildSingleImage(
			SessionParams sessionParams,
			DatabaseOptions dbOptions,
			String base64Image
	) {
		// A null image becomes a null array, not a one-element array holding null. Compression is
		// null because only ready base64 strings are passed.
		return build(sessionParams, dbOptions, null, base64Image != null ? new String[]{base64Image} : null);
	}
}
