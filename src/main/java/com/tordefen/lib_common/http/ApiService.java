/*
 * Declares, as a Retrofit interface, the backend calls of the app. Each method is a POST to a path
 * relative to the base URL of the Retrofit instance, and each returns an RxJava Observable of
 * ReqInfo wrapping that reply's payload type. Most calls are form-encoded: they pass the caller's
 * userId, token and sign as separate fields beside the call's own ids, paging and text values. A
 * few send a model object, a raw RequestBody or a map the caller builds instead. Nothing is sent
 * until the Observable is subscribed, and each subscription issues its own request.
 * BaseFragment.applySchedulers can be composed onto these Observables so the call runs on the io
 * scheduler, delivers on the main thread and is disposed at the fragment's DESTROY event.
 */
package com.tordefen.lib_common.http;

import com.tordefen.lib_common.model.AddFeedback;
import com.tordefen.lib_common.model.AppUserGetImage;
import com.tordefen.lib_common.model.AppVersionEntity;
import com.tordefen.lib_common.model.BlackListSelectAll;
import com.tordefen.lib_common.model.ConsumeRecordGetWechat;
import com.tordefen.lib_common.model.DiamondPackage;
import com.tordefen.lib_common.model.GiftDateGift;
import com.tordefen.lib_common.model.GlobalConfigEntity;
import com.tordefen.lib_common.model.LogOffInfo;
import com.tordefen.lib_common.model.ModifySelf;
import com.tordefen.lib_common.model.MyUserInfo;
import com.tordefen.lib_common.model.NearInfo;
import com.tordefen.lib_common.model.NearInfoParam;
import com.tordefen.lib_common.model.PayAli;
import com.tordefen.lib_common.model.PayWx;
import com.tordefen.lib_common.model.PriceEntity;
import com.tordefen.lib_common.model.RegisterInfo;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.ResListEntity;
import com.tordefen.lib_common.model.RestrictDateDetail;
import com.tordefen.lib_common.model.ReviewStar;
import com.tordefen.lib_common.model.ShareRewardEntity;
import com.tordefen.lib_common.model.ShareRewardGet;
import com.tordefen.lib_common.model.SimpleDateMoreReview;
import com.tordefen.lib_common.model.SimpleDateMyDate;
import com.tordefen.lib_common.model.SimpleDateMyDateType3;
import com.tordefen.lib_common.model.SysUserGetCus;
import com.tordefen.lib_common.model.TrendsAddCheck;
import com.tordefen.lib_common.model.Trusteeship;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.VisitorRecord;
import com.tordefen.lib_common.model.album.AddAlbum;
import com.tordefen.lib_common.model.album.Album;
import com.tordefen.lib_common.model.album.AlbumPayUserPrice;
import com.tordefen.lib_common.model.cartCertification.AddCar;
import com.tordefen.lib_common.model.cartCertification.CartBrand;
import com.tordefen.lib_common.model.cartCertification.CartEntity;
import com.tordefen.lib_common.model.dating.SimpleDate;
import com.tordefen.lib_common.model.engagement.Attention;
import com.tordefen.lib_common.model.engagement.ChatData;
import com.tordefen.lib_common.model.engagement.CheckWechat;
import com.tordefen.lib_common.model.engagement.GiftUser;
import com.tordefen.lib_common.model.engagement.SimpleDateFriend;
import com.tordefen.lib_common.model.engagement.SimpleDatedateMsg;
import com.tordefen.lib_common.model.gift.GiftDetails;
import com.tordefen.lib_common.model.gift.GiftMarketList;
import com.tordefen.lib_common.model.gift.ManGiftSelectAll;
import com.tordefen.lib_common.model.trends.SelectTrend;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    // Login and registration
    @FormUrlEncoded
    @POST("loginCode")
    Observable<ReqInfo<String>> loginCode(@Field("phone") String phone);

    /**
     * Form-encoded: each non-null argument becomes one key=value pair under its quoted name.
     * Characters such as & and = are percent-encoded, so a value cannot split into extra fields. A
     * null argument is left out of the body rather than sent empty.
     */
    @FormUrlEncoded
    @POST("checkCodeLogin")
    Observable<ReqInfo<UserLoginInfo>> checkCodeLogin(
            @Field("phone") String phone, @Field("checkCode") String checkCode,
            @Field("sign") String sign, @Field("equipmentId") String equipmentId,
            @Field("mobile") String mobile);

    /**
     * Same five-field shape and UserLoginInfo payload as checkCodeLogin, with password in place of
     * checkCode, so both login calls can share the handling of the returned user.
     */
    @FormUrlEncoded
    @POST("passwordLogin")
    Observable<ReqInfo<UserLoginInfo>> passwordLogin(
            @Field("phone") String phone, @Field("password") String password,
            @Field("sign") String sign, @Field("equipmentId") String equipmentId,
            @Field("mobile") String mobile);

    /**
     * Sends only the phone field; the payload is typed String, so whatever ReqInfo carries is read
     * as text.
     */
    @FormUrlEncoded
    @POST("regCode")
    Observable<ReqInfo<String>> regCode(@Field("phone") String phone);

    /**
     * Posts to the same checkPhone path as the five-argument checkPhone further down. Java tells
     * the two apart by argument count, three here and five there, and this one expects a String
     * payload instead of CheckWechat.
     */
    @FormUrlEncoded
    @POST("checkPhone")
    Observable<ReqInfo<String>> checkPhone(
            @Field("phone") String phone, @Field("checkCode") String checkCode,
            @Field("sign") String sign);

    /**
     * Third single-phone call beside loginCode and regCode; the three differ only in path, so
     * passing a phone to the wrong one still compiles.
     */
    @FormUrlEncoded
    @POST("modifyCode")
    Observable<ReqInfo<String>> modifyCode(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("forgetPassword")
    Observable<ReqInfo<UserLoginInfo>> forgetPassword(@FieldMap Map<String, String> map);

    // The last registration step (PicCertificationActivity)
    @POST("register")
    Observable<ReqInfo<String>> register(@Body RegisterInfo registerInfo);

    @POST("getGlobalConfig")
    Observable<ReqInfo<GlobalConfigEntity>> getGlobalConfig();

    // The latest app version, for update.CheckUpdateTask
    @POST("getAppVersion")
    Observable<ReqInfo<AppVersionEntity>> getAppVersion();

    // App start, own and other users' profiles
    @FormUrlEncoded
    @POST("appUserMyDetail")
    Observable<ReqInfo<MyUserInfo>> appUserMyDetail(
            @Field("sign") String sign, @Field("userId") String userId,
            @Field("token") String token);

    /**
     * Takes the appUserMyDetail fields plus targetId and returns the same MyUserInfo type. Every
     * parameter is a String, so swapping userId and targetId compiles and silently requests a
     * different profile.
     */
    @FormUrlEncoded
    @POST("appUserTaDetail")
    Observable<ReqInfo<MyUserInfo>> appUserTaDetail(
            @Field("sign") String sign, @Field("userId") String userId,
            @Field("token") String token, @Field("targetId") String targetId);

    /**
     * Parameter order here is userId, targetId, token, sign, unlike the sign-first order of
     * appUserTaDetail just above. Callers must follow each signature, not a common pattern.
     */
    @FormUrlEncoded
    @POST("appUserTaVoice")
    Observable<ReqInfo<String>> appUserTaVoice(
            @Field("userId") String userId, @Field("targetId") String targetId,
            @Field("token") String token, @Field("sign") String sign);

    /**
     * Shares its four fields and their order with appUserTaVoice; only the path differs.
     */
    @FormUrlEncoded
    @POST("appUserTaVideo")
    Observable<ReqInfo<String>> appUserTaVideo(
            @Field("userId") String userId, @Field("targetId") String targetId,
            @Field("token") String token, @Field("sign") String sign);

    /**
     * The only identity sent is userId, with no token or sign field.
     */
    @FormUrlEncoded
    @POST("appUserGetImage")
    Observable<ReqInfo<AppUserGetImage>> appUserGetImage(@Field("userId") String userId);

    /**
     * Carries only the caller's own userId, token and sign; any result is read as a String
     * payload.
     */
    @FormUrlEncoded
    @POST("appUserOnlineRefresh")
    Observable<ReqInfo<String>> appUserOnlineRefresh(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign);

    /**
     * Same three fields as appUserOnlineRefresh. The payload is typed String, so any numeric use
     * needs parsing by the caller, for example "3" to 3.
     */
    @FormUrlEncoded
    @POST("visitorNewsCount")
    Observable<ReqInfo<String>> visitorNewsCount(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign);

    /**
     * type, page and rows are Strings the caller formats. Page "2" with rows "20" sends
     * page=2&rows=20, and a null page or rows is omitted rather than sent.
     */
    @FormUrlEncoded
    @POST("visitorRecord")
    Observable<ReqInfo<List<VisitorRecord>>> visitorRecord(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("type") String type, @Field("page") String page,
            @Field("rows") String rows);

    /**
     * Body-less POST; the reply's payload is read as a String.
     */
    @POST("timePriceGet")
    Observable<ReqInfo<String>> timePriceGet();

    /**
     * No arguments; the list comes back inside ReqInfo as SysUserGetCus items.
     */
    @POST("sysUserGetCus")
    Observable<ReqInfo<List<SysUserGetCus>>> sysUserGetCus();

    /**
     * Field names come entirely from the caller's map; a null entry fails the request as described
     * at forgetPassword.
     */
    @FormUrlEncoded
    @POST("addPosition")
    Observable<ReqInfo<String>> addPosition(@FieldMap Map<String, String> map);

    // Engagement tab
    @POST("nearMan")
    Observable<ReqInfo<List<NearInfo>>> nearMan(@Body NearInfoParam nearInfoParam);

    @POST("nearWomen")
    Observable<ReqInfo<List<NearInfo>>> nearWomen(@Body NearInfoParam nearInfoParam);

    /**
     * Reuses NearInfoParam as the body; the same object can be passed to any of these list calls,
     * and only the path picks the list.
     */
    @POST("newMan")
    Observable<ReqInfo<List<NearInfo>>> newMan(@Body NearInfoParam nearInfoParam);

    /**
     * Mirror of newMan on its own path, returning the same NearInfo list type.
     */
    @POST("newWomen")
    Observable<ReqInfo<List<NearInfo>>> newWomen(@Body NearInfoParam nearInfoParam);

    /**
     * Same NearInfoParam body as the near and new lists, but the payload is a list of GiftUser
     * rather than NearInfo.
     */
    @POST("giftMan")
    Observable<ReqInfo<List<GiftUser>>> giftMan(@Body NearInfoParam nearInfoParam);

    /**
     * Pair of giftMan with the same body and the same GiftUser list payload.
     */
    @POST("giftWomen")
    Observable<ReqInfo<List<GiftUser>>> giftWomen(@Body NearInfoParam nearInfoParam);

    // Attention and black list
    @FormUrlEncoded
    @POST("attentionListAdd")
    Observable<ReqInfo<String>> attentionListAdd(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("targetId") String targetId);

    /**
     * Identical fields to attentionListAdd; only the path decides add or remove, which the
     * compiler cannot check.
     */
    @FormUrlEncoded
    @POST("attentionListRemove")
    Observable<ReqInfo<String>> attentionListRemove(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("targetId") String targetId);

    /**
     * Same five fields and the same Attention list type as selectAMy below; the two differ only in
     * path.
     */
    @FormUrlEncoded
    @POST("selectMyA")
    Observable<ReqInfo<List<Attention>>> selectMyA(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("page") String page, @Field("rows") String rows);

    /**
     * Mirror of selectMyA on a separate path.
     */
    @FormUrlEncoded
    @POST("selectAMy")
    Observable<ReqInfo<List<Attention>>> selectAMy(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("page") String page, @Field("rows") String rows);

    /**
     * Same userId, token, sign, targetId quartet as the attention calls.
     */
    @FormUrlEncoded
    @POST("blackListAdd")
    Observable<ReqInfo<String>> blackListAdd(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("targetId") String targetId);

    /**
     * Takes exactly the fields of blackListAdd, on its own path.
     */
    @FormUrlEncoded
    @POST("blackListDelete")
    Observable<ReqInfo<String>> blackListDelete(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("targetId") String targetId);

    /**
     * Paged like selectMyA, returning BlackListSelectAll entries.
     */
    @FormUrlEncoded
    @POST("blackListSelectAll")
    Observable<ReqInfo<List<BlackListSelectAll>>> blackListSelectAll(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("page") String page, @Field("rows") String rows);

    // Dating lists, details, sign-up and own dates
    @POST("simpleDatenewMan")
    Observable<ReqInfo<List<SimpleDate>>> simpleDatenewMan(@Body NearInfoParam nearInfoParam);

    /**
     * Each of the eight simpleDate list calls takes the same NearInfoParam body and returns
     * List<SimpleDate>; they differ only in path.
     */
    @POST("simpleDatenewWomen")
    Observable<ReqInfo<List<SimpleDate>>> simpleDatenewWomen(@Body NearInfoParam nearInfoParam);

    @POST("simpleDatenenearMan")
    Observable<ReqInfo<List<SimpleDate>>> simpleDatenenearMan(@Body NearInfoParam nearInfoParam);

    /**
     * The path string, including its spelling, must match the server exactly; Retrofit does not
     * check it against anything.
     */
    @POST("simpleDatenenearWomen")
    Observable<ReqInfo<List<SimpleDate>>> simpleDatenenearWomen(@Body NearInfoParam nearInfoParam);

    @POST("simpleDatenewhotMan")
    Observable<ReqInfo<List<SimpleDate>>> simpleDatenewhotMan(@Body NearInfoParam nearInfoParam);

    @POST("simpleDatenehotWomen")
    Observable<ReqInfo<List<SimpleDate>>> simpleDatenehotWomen(@Body NearInfoParam nearInfoParam);

    @POST("simpleDateneonlineMan")
    Observable<ReqInfo<List<SimpleDate>>> simpleDateneonlineMan(@Body NearInfoParam nearInfoParam);

    /**
     * Last of the eight simpleDate list calls, with the same body and payload as the others.
     */
    @POST("simpleDateneonlineWomen")
    Observable<ReqInfo<List<SimpleDate>>> simpleDateneonlineWomen(
            @Body NearInfoParam nearInfoParam);

    /**
     * kind and dateId are both sent as Strings; a null kind is left out of the body.
     */
    @FormUrlEncoded
    @POST("restrictDatedetail")
    Observable<ReqInfo<RestrictDateDetail>> restrictDatedetail(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("kind") String kind, @Field("dateId") String dateId);

    /**
     * Same fields as simpleEnrolladdEnroll below. Only the path, restrictEnroll or simpleEnroll,
     * decides where the dateId goes.
     */
    @FormUrlEncoded
    @POST("restrictEnrolladdEnroll")
    Observable<ReqInfo<String>> restrictEnrolladdEnroll(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("dateId") String dateId);

    @FormUrlEncoded
    @POST("simpleEnrolladdEnroll")
    Observable<ReqInfo<String>> simpleEnrolladdEnroll(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("dateId") String dateId);

    /**
     * Sends the same four fields as simpleDateMyDateType3, but expects a list of SimpleDateMyDate,
     * while that call expects one SimpleDateMyDateType3 object.
     */
    @FormUrlEncoded
    @POST("simpleDateMyDate")
    Observable<ReqInfo<List<SimpleDateMyDate>>> simpleDateMyDate(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("type") String type);

    /**
     * The returned object type is shared with the map-based simpleDateTaDate.
     */
    @FormUrlEncoded
    @POST("simpleDateMyDateType3")
    Observable<ReqInfo<SimpleDateMyDateType3>> simpleDateMyDateType3(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("type") String type);

    /**
     * Map-based, so the fields are whatever the caller puts in; it parses into the same
     * SimpleDateMyDateType3 as the field-based simpleDateMyDateType3.
     */
    @FormUrlEncoded
    @POST("simpleDateTaDate")
    Observable<ReqInfo<SimpleDateMyDateType3>> simpleDateTaDate(@FieldMap Map<String, String> map);

    /**
     * Map-based delete; compare restrictDateDeleteDate below, which spells out its four fields.
     */
    @FormUrlEncoded
    @POST("simpleDateDeleteDate")
    Observable<ReqInfo<String>> simpleDateDeleteDate(@FieldMap Map<String, String> map);

    /**
     * Fixed fields userId, token, sign and dateId, in contrast to the map form of
     * simpleDateDeleteDate.
     */
    @FormUrlEncoded
    @POST("restrictDateDeleteDate")
    Observable<ReqInfo<String>> restrictDateDeleteDate(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("dateId") String dateId);

    /**
     * Only the caller's three identity fields are sent; there are no page or rows fields.
     */
    @FormUrlEncoded
    @POST("simpleDateMoreReview")
    Observable<ReqInfo<List<SimpleDateMoreReview>>> simpleDateMoreReview(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign);

    /**
     * No paging fields either, so one reply carries the whole SimpleDateFriend list the server
     * returns.
     */
    @FormUrlEncoded
    @POST("simpleDateFriend")
    Observable<ReqInfo<List<SimpleDateFriend>>> simpleDateFriend(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign);

    /**
     * Same four-field shape as blackListAdd, on its own path.
     */
    @FormUrlEncoded
    @POST("simpleDateeleteFriend")
    Observable<ReqInfo<String>> simpleDateeleteFriend(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("targetId") String targetId);

    // Date messages: sign-ups and invitations
    @FormUrlEncoded
    @POST("simpleDatedateMsg")
    Observable<ReqInfo<List<SimpleDatedateMsg>>> simpleDatedateMsg(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("page") String page, @Field("rows") String rows);

    /**
     * enrollId is a String sent as given; the fields match simpleEnrollAgree.
     */
    @FormUrlEncoded
    @POST("restrictEnrollAgree")
    Observable<ReqInfo<String>> restrictEnrollAgree(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("enrollId") String enrollId);

    /**
     * Adds a reason field to the agree call's fields. A null reason is omitted from the body,
     * while an empty one is sent as reason= with no value.
     */
    @FormUrlEncoded
    @POST("restrictEnrolldisAgree")
    Observable<ReqInfo<String>> restrictEnrolldisAgree(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("enrollId") String enrollId,
            @Field("reason") String reason);

    /**
     * Same four fields as restrictEnrollAgree, on a third path.
     */
    @FormUrlEncoded
    @POST("restrictEnrolldisEnroll")
    Observable<ReqInfo<String>> restrictEnrolldisEnroll(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("enrollId") String enrollId);

    /**
     * Counterpart of restrictEnrollAgree for the simpleEnroll paths.
     */
    @FormUrlEncoded
    @POST("simpleEnrollAgree")
    Observable<ReqInfo<String>> simpleEnrollAgree(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("enrollId") String enrollId);

    /**
     * Like restrictEnrolldisAgree, with the same rule for a null or empty reason.
     */
    @FormUrlEncoded
    @POST("simpleEnrolldisAgree")
    Observable<ReqInfo<String>> simpleEnrolldisAgree(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("enrollId") String enrollId,
            @Field("reason") String reason);

    /**
     * Four fields as in simpleEnrollAgree.
     */
    @FormUrlEncoded
    @POST("simpleEnrolldisEnroll")
    Observable<ReqInfo<String>> simpleEnrolldisEnroll(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("enrollId") String enrollId);

    /**
     * Uses inviteId in place of enrollId; otherwise it has the enroll agree shape.
     */
    @FormUrlEncoded
    @POST("inviteAgree")
    Observable<ReqInfo<String>> inviteAgree(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("inviteId") String inviteId);

    /**
     * Adds reason to inviteAgree's fields.
     */
    @FormUrlEncoded
    @POST("inviteDisAgree")
    Observable<ReqInfo<String>> inviteDisAgree(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("inviteId") String inviteId,
            @Field("reason") String reason);

    /**
     * Both inviteDelete overloads post to the same inviteDelete path. This one sends whatever map
     * the caller builds; the next sends exactly userId, token, sign and inviteId.
     */
    @FormUrlEncoded
    @POST("inviteDelete")
    Observable<ReqInfo<String>> inviteDelete(@FieldMap Map<String, String> map);

    /**
     * Field-based overload; with four String arguments it cannot be confused with the single-Map
     * overload at compile time.
     */
    @FormUrlEncoded
    @POST("inviteDelete")
    Observable<ReqInfo<String>> inviteDelete(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("inviteId") String inviteId);

    /**
     * The inviteExamine calls take the same fields as the invite ones, on separate paths.
     */
    @FormUrlEncoded
    @POST("inviteExamineAgree")
    Observable<ReqInfo<String>> inviteExamineAgree(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("inviteId") String inviteId);

    /**
     * Adds reason, as inviteDisAgree does.
     */
    @FormUrlEncoded
    @POST("inviteExamineDisAgree")
    Observable<ReqInfo<String>> inviteExamineDisAgree(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("inviteId") String inviteId,
            @Field("reason") String reason);

    /**
     * Field form only; unlike inviteDelete there is no map overload.
     */
    @FormUrlEncoded
    @POST("inviteExamineDelete")
    Observable<ReqInfo<String>> inviteExamineDelete(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("inviteId") String inviteId);

    // Chat session: date gifts, finishing and rating dates
    @FormUrlEncoded
    @POST("chatManData")
    Observable<ReqInfo<ChatData>> chatManData(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("targetId") String targetId);

    /**
     * Same four fields as chatManData, but parses the payload as GiftDateGift.
     */
    @FormUrlEncoded
    @POST("giftDateGift")
    Observable<ReqInfo<GiftDateGift>> giftDateGift(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("targetId") String targetId);

    /**
     * giftId joins the chat fields; the payload is a String.
     */
    @FormUrlEncoded
    @POST("giftBaisong")
    Observable<ReqInfo<String>> giftBaisong(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("targetId") String targetId,
            @Field("giftId") String giftId);

    /**
     * Seven String fields. dateId and type are sent only when non-null, so a null dateId simply
     * leaves that field out.
     */
    @FormUrlEncoded
    @POST("giftBuy")
    Observable<ReqInfo<String>> giftBuy(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("targetId") String targetId,
            @Field("giftId") String giftId, @Field("dateId") String dateId,
            @Field("type") String type);

    /**
     * baisongId is the only extra field. acceptBai, refuseBai, senderKnow and targetKnow all share
     * this shape and differ only by path.
     */
    @FormUrlEncoded
    @POST("acceptBai")
    Observable<ReqInfo<String>> acceptBai(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("baisongId") String baisongId);

    @FormUrlEncoded
    @POST("refuseBai")
    Observable<ReqInfo<String>> refuseBai(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("baisongId") String baisongId);

    /**
     * Same four-field shape as acceptBai.
     */
    @FormUrlEncoded
    @POST("senderKnow")
    Observable<ReqInfo<String>> senderKnow(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("baisongId") String baisongId);

    @FormUrlEncoded
    @POST("targetKnow")
    Observable<ReqInfo<String>> targetKnow(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("baisongId") String baisongId);

    /**
     * Finish confirmation keyed by inviteId; dateConfirmFinish below takes dateId, type and
     * enrollId instead.
     */
    @FormUrlEncoded
    @POST("inviteConfirmFinish")
    Observable<ReqInfo<String>> inviteConfirmFinish(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("inviteId") String inviteId);

    /**
     * Six fields; a null enrollId or type is left out of the body.
     */
    @FormUrlEncoded
    @POST("dateConfirmFinish")
    Observable<ReqInfo<String>> dateConfirmFinish(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("dateId") String dateId, @Field("type") String type,
            @Field("enrollId") String enrollId);

    /**
     * starId is the one field dateConfirmdefApprise below lacks; otherwise both send the same six
     * fields.
     */
    @FormUrlEncoded
    @POST("dateConfirmapprise")
    Observable<ReqInfo<String>> dateConfirmapprise(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("dateId") String dateId,
            @Field("targetId") String targetId, @Field("type") String type,
            @Field("starId") String starId);

    @FormUrlEncoded
    @POST("dateConfirmdefApprise")
    Observable<ReqInfo<String>> dateConfirmdefApprise(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("dateId") String dateId,
            @Field("targetId") String targetId, @Field("type") String type);

    /**
     * level and sex are sent with page and rows, all as Strings; page "1" and rows "10" send
     * page=1&rows=10.
     */
    @FormUrlEncoded
    @POST("reviewStarSelectApp")
    Observable<ReqInfo<List<ReviewStar>>> reviewStarSelectApp(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("level") String level, @Field("sex") String sex,
            @Field("page") String page, @Field("rows") String rows);

    // Dynamics (trends)
    @FormUrlEncoded
    @POST("selectAllTrends")
    Observable<ReqInfo<List<SelectTrend>>> selectAllTrends(
            @Field("type") String type, @Field("page") String page, @Field("rows") String rows,
            @Field("sign") String sign, @Field("userId") String userId,
            @Field("token") String token);

    /**
     * Same six fields in the same order as selectAllTrends, starting with type, page and rows
     * rather than userId.
     */
    @FormUrlEncoded
    @POST("selectNearTrends")
    Observable<ReqInfo<List<SelectTrend>>> selectNearTrends(
            @Field("type") String type, @Field("page") String page, @Field("rows") String rows,
            @Field("sign") String sign, @Field("userId") String userId,
            @Field("token") String token);

    /**
     * Drops type; the order is page, rows, sign, userId, token, and a mistake in that order still
     * compiles.
     */
    @FormUrlEncoded
    @POST("selectMyTrends")
    Observable<ReqInfo<List<SelectTrend>>> selectMyTrends(
            @Field("page") String page, @Field("rows") String rows, @Field("sign") String sign,
            @Field("userId") String userId, @Field("token") String token);

    /**
     * selectMyTrends' fields plus a trailing targetId.
     */
    @FormUrlEncoded
    @POST("trendsSelectTaTrends")
    Observable<ReqInfo<List<SelectTrend>>> trendsSelectTaTrends(
            @Field("page") String page, @Field("rows") String rows, @Field("sign") String sign,
            @Field("userId") String userId, @Field("token") String token,
            @Field("targetId") String targetId);

    /**
     * trendsId and type come first; deleteAction takes the identical field list on its own path.
     */
    @FormUrlEncoded
    @POST("addAction")
    Observable<ReqInfo<String>> addAction(
            @Field("trendsId") String trendsId, @Field("type") String type,
            @Field("sign") String sign, @Field("userId") String userId,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("deleteAction")
    Observable<ReqInfo<String>> deleteAction(
            @Field("trendsId") String trendsId, @Field("type") String type,
            @Field("sign") String sign, @Field("userId") String userId,
            @Field("token") String token);

    /**
     * The order is trendsId, userId, sign, token, which differs from addAction's, and there is no
     * type field.
     */
    @FormUrlEncoded
    @POST("deleteTrends")
    Observable<ReqInfo<String>> deleteTrends(
            @Field("trendsId") String trendsId, @Field("userId") String userId,
            @Field("sign") String sign, @Field("token") String token);

    /**
     * Four fields with trendsId first, and no targetId.
     */
    @FormUrlEncoded
    @POST("trendsUpdateComplaint")
    Observable<ReqInfo<String>> trendsUpdateComplaint(
            @Field("trendsId") String trendsId, @Field("sign") String sign,
            @Field("userId") String userId, @Field("token") String token);

    // Gift market, wish lists and gift box
    @FormUrlEncoded
    @POST("selectAllGift")
    Observable<ReqInfo<GiftMarketList>> selectAllGift(
            @Field("userId") String userId, @Field("token") String token,
            @Field("page") String page, @Field("rows") String rows);

    /**
     * The gift market calls send userId, token, page and rows but no sign field, unlike most calls
     * here. The payload is one GiftMarketList object, not a list.
     */
    @FormUrlEncoded
    @POST("selectNewGift")
    Observable<ReqInfo<GiftMarketList>> selectNewGift(
            @Field("userId") String userId, @Field("token") String token,
            @Field("page") String page, @Field("rows") String rows);

    /**
     * Third market call, with the same fields and GiftMarketList payload.
     */
    @FormUrlEncoded
    @POST("selectVipGift")
    Observable<ReqInfo<GiftMarketList>> selectVipGift(
            @Field("userId") String userId, @Field("token") String token,
            @Field("page") String page, @Field("rows") String rows);

    /**
     * Adds sign and giftId to the identity fields and returns GiftDetails.
     */
    @FormUrlEncoded
    @POST("giftDetail")
    Observable<ReqInfo<GiftDetails>> giftDetail(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("giftId") String giftId);

    /**
     * The manGift and womenGift add, delete and list calls come in matching pairs with identical
     * fields; only the path prefix differs.
     */
    @FormUrlEncoded
    @POST("manGiftAddGift")
    Observable<ReqInfo<String>> manGiftAddGift(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("giftId") String giftId);

    @FormUrlEncoded
    @POST("manGiftDeleteGift")
    Observable<ReqInfo<String>> manGiftDeleteGift(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("giftId") String giftId);

    /**
     * Paged list; both manGiftSelectAll and womenGiftSelectAll parse into ManGiftSelectAll items.
     */
    @FormUrlEncoded
    @POST("manGiftSelectAll")
    Observable<ReqInfo<List<ManGiftSelectAll>>> manGiftSelectAll(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("page") String page, @Field("rows") String rows);

    /**
     * Paging fields plus a trailing targetId.
     */
    @FormUrlEncoded
    @POST("manGiftselectTa")
    Observable<ReqInfo<List<ManGiftSelectAll>>> manGiftselectTa(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("page") String page, @Field("rows") String rows,
            @Field("targetId") String targetId);

    @FormUrlEncoded
    @POST("womenGiftAddGift")
    Observable<ReqInfo<String>> womenGiftAddGift(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("giftId") String giftId);

    @FormUrlEncoded
    @POST("womenGiftDeleteGift")
    Observable<ReqInfo<String>> womenGiftDeleteGift(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("giftId") String giftId);

    /**
     * The payload type is ManGiftSelectAll here too, shared with the manGift lists.
     */
    @FormUrlEncoded
    @POST("womenGiftSelectAll")
    Observable<ReqInfo<List<ManGiftSelectAll>>> womenGiftSelectAll(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("page") String page, @Field("rows") String rows);

    @FormUrlEncoded
    @POST("womenGiftselectTa")
    Observable<ReqInfo<List<ManGiftSelectAll>>> womenGiftselectTa(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("page") String page, @Field("rows") String rows,
            @Field("targetId") String targetId);

    /**
     * Paged; returns Trusteeship items, as manGiftDepotTrusteeship and albumPayUserRecord also do.
     */
    @FormUrlEncoded
    @POST("manGiftDepotSended")
    Observable<ReqInfo<List<Trusteeship>>> manGiftDepotSended(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("page") String page, @Field("rows") String rows);

    @FormUrlEncoded
    @POST("manGiftDepotTrusteeship")
    Observable<ReqInfo<List<Trusteeship>>> manGiftDepotTrusteeship(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("page") String page, @Field("rows") String rows);

    // Photo album
    @FormUrlEncoded
    @POST("getMyAlbum")
    Observable<ReqInfo<List<Album>>> getMyAlbum(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign);

    /**
     * getMyAlbum's fields plus targetId.
     */
    @FormUrlEncoded
    @POST("getTaAlbum")
    Observable<ReqInfo<List<Album>>> getTaAlbum(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("targetId") String targetId);

    /**
     * The AddAlbum object is turned into the request body by the Retrofit instance's converter.
     */
    @POST("addAlbum")
    Observable<ReqInfo<String>> addAlbum(@Body AddAlbum addAlbum);

    /**
     * The order is albumId, userId, sign, token, the same as the first four fields of
     * updateReplaceAlbum.
     */
    @FormUrlEncoded
    @POST("deleteAlbum")
    Observable<ReqInfo<String>> deleteAlbum(
            @Field("albumId") String albumId, @Field("userId") String userId,
            @Field("sign") String sign, @Field("token") String token);

    /**
     * Sends the three photo fields along with the album id. A null photoKey or photoBucket is
     * dropped rather than sent empty.
     */
    @FormUrlEncoded
    @POST("updateReplaceAlbum")
    Observable<ReqInfo<String>> updateReplaceAlbum(
            @Field("albumId") String albumId, @Field("userId") String userId,
            @Field("sign") String sign, @Field("token") String token,
            @Field("photoAddr") String photoAddr, @Field("photoKey") String photoKey,
            @Field("photoBucket") String photoBucket);

    /**
     * Three identity fields; the answer is read as a String.
     */
    @FormUrlEncoded
    @POST("albumCheckFree")
    Observable<ReqInfo<String>> albumCheckFree(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign);

    /**
     * Returns a single Album, the same type albumDetail yields.
     */
    @FormUrlEncoded
    @POST("albumUseFree")
    Observable<ReqInfo<Album>> albumUseFree(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("albumId") String albumId);

    /**
     * One AlbumPayUserPrice object, with no paging fields.
     */
    @FormUrlEncoded
    @POST("albumPayUserPrice")
    Observable<ReqInfo<AlbumPayUserPrice>> albumPayUserPrice(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign);

    /**
     * Six fields; albumId, targetId and mobile are all sent with the identity fields.
     */
    @FormUrlEncoded
    @POST("albumPayUserPayMan")
    Observable<ReqInfo<String>> albumPayUserPayMan(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("albumId") String albumId,
            @Field("targetId") String targetId, @Field("mobile") String mobile);

    /**
     * Takes a raw okhttp3 RequestBody, which Retrofit sends as given with its own content type.
     * This bypasses both form encoding and the converter, so the caller builds the whole body.
     */
    @POST("albumDetail")
    Observable<ReqInfo<Album>> albumDetail(@Body RequestBody body);

    /**
     * Paged like the depot lists and parsed into Trusteeship items.
     */
    @FormUrlEncoded
    @POST("albumPayUserRecord")
    Observable<ReqInfo<List<Trusteeship>>> albumPayUserRecord(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("page") String page, @Field("rows") String rows);

    // Profile, settings, answers and account
    @POST("modifySelf")
    Observable<ReqInfo<String>> modifySelf(@Body ModifySelf modifySelf);

    /**
     * Six fields with sign first and token last. imageAddr, imageKey and imageBucket travel
     * together, as the address, key and bucket fields do in addVoice and addVideo.
     */
    @FormUrlEncoded
    @POST("addImage")
    Observable<ReqInfo<String>> addImage(
            @Field("sign") String sign, @Field("userId") String userId,
            @Field("imageAddr") String imageAddr, @Field("imageKey") String imageKey,
            @Field("imageBucket") String imageBucket, @Field("token") String token);

    /**
     * label is a single String field.
     */
    @FormUrlEncoded
    @POST("setLabel")
    Observable<ReqInfo<String>> setLabel(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("label") String label);

    /**
     * The payload is a list of MyUserInfo.Questions, the nested type shared with appQuestGetOther.
     */
    @FormUrlEncoded
    @POST("appQuestGetQuestion")
    Observable<ReqInfo<List<MyUserInfo.Questions>>> appQuestGetQuestion(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign);

    /**
     * Sends one question and answer pair per call.
     */
    @FormUrlEncoded
    @POST("appQuestUpdate")
    Observable<ReqInfo<String>> appQuestUpdate(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("question") String question,
            @Field("answer") String answer);

    @FormUrlEncoded
    @POST("appQuestGetOther")
    Observable<ReqInfo<List<MyUserInfo.Questions>>> appQuestGetOther(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("targetId") String targetId);

    /**
     * The fields are userId, sign, token in that order, as in appUserDescpushDetail.
     */
    @FormUrlEncoded
    @POST("appUserDescpushOn")
    Observable<ReqInfo<String>> appUserDescpushOn(
            @Field("userId") String userId, @Field("sign") String sign,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("appUserDescpushDetail")
    Observable<ReqInfo<String>> appUserDescpushDetail(
            @Field("userId") String userId, @Field("sign") String sign,
            @Field("token") String token);

    /**
     * The setting value comes first, then userId, sign and token; setLookPhone, setLookWechat and
     * setLookCup follow the same layout.
     */
    @FormUrlEncoded
    @POST("setHide")
    Observable<ReqInfo<String>> setHide(
            @Field("hide") String hide, @Field("userId") String userId, @Field("sign") String sign,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("setLookPhone")
    Observable<ReqInfo<String>> setLookPhone(
            @Field("lookPhone") String lookPhone, @Field("userId") String userId,
            @Field("sign") String sign, @Field("token") String token);

    @FormUrlEncoded
    @POST("setLookWechat")
    Observable<ReqInfo<String>> setLookWechat(
            @Field("lookWechat") String lookWechat, @Field("userId") String userId,
            @Field("sign") String sign, @Field("token") String token);

    @FormUrlEncoded
    @POST("setLookCup")
    Observable<ReqInfo<String>> setLookCup(
            @Field("lookCup") String lookCup, @Field("userId") String userId,
            @Field("sign") String sign, @Field("token") String token);

    /**
     * wechatNum is sent as typed; a null value omits the field.
     */
    @FormUrlEncoded
    @POST("appUserDescSetWechat")
    Observable<ReqInfo<String>> appUserDescSetWechat(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("wechatNum") String wechatNum);

    /**
     * wechatState here and phoneState below are Strings, so the caller chooses their format.
     */
    @FormUrlEncoded
    @POST("appUserDescWechatPay")
    Observable<ReqInfo<String>> appUserDescWechatPay(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("wechatState") String wechatState);

    @FormUrlEncoded
    @POST("appUserDescPhonePay")
    Observable<ReqInfo<String>> appUserDescPhonePay(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("phoneState") String phoneState);

    /**
     * Map-based like forgetPassword, so a null entry fails the request.
     */
    @FormUrlEncoded
    @POST("modifyPassword")
    Observable<ReqInfo<String>> modifyPassword(@FieldMap Map<String, String> map);

    /**
     * The body is converted from AddFeedback by the configured converter.
     */
    @POST("addFeedback")
    Observable<ReqInfo<String>> addFeedback(@Body AddFeedback addFeedback);

    /**
     * The LogOffInfo object forms the whole body.
     */
    @POST("appUserLogOff")
    Observable<ReqInfo<String>> appUserLogOff(@Body LogOffInfo logOffInfo);

    // Certification
    @FormUrlEncoded
    @POST("addPhoto")
    Observable<ReqInfo<String>> addPhoto(@FieldMap Map<String, String> map);

    /**
     * Like addPhoto, the certification uploads addIdCard, addHealth, addAnchor and addNotAnchor
     * take caller-built maps and return a String payload.
     */
    @FormUrlEncoded
    @POST("addIdCard")
    Observable<ReqInfo<String>> addIdCard(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("addHealth")
    Observable<ReqInfo<String>> addHealth(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("addAnchor")
    Observable<ReqInfo<String>> addAnchor(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("addNotAnchor")
    Observable<ReqInfo<String>> addNotAnchor(@FieldMap Map<String, String> map);

    /**
     * voiceAddr, voiceKey and voiceBucket are sent as three fields; addVideo uses the same shape.
     */
    @FormUrlEncoded
    @POST("addVoice")
    Observable<ReqInfo<String>> addVoice(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("voiceAddr") String voiceAddr,
            @Field("voiceKey") String voiceKey, @Field("voiceBucket") String voiceBucket);

    @FormUrlEncoded
    @POST("addVideo")
    Observable<ReqInfo<String>> addVideo(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("videoAddr") String videoAddr,
            @Field("videoKey") String videoKey, @Field("videoBucket") String videoBucket);

    /**
     * Body-less POST returning the CartBrand list.
     */
    @POST("carBrand")
    Observable<ReqInfo<List<CartBrand>>> carBrand();

    /**
     * parentid is lowercase on the wire, unlike the camelCase names elsewhere; changing its case
     * changes the form key the server receives.
     */
    @FormUrlEncoded
    @POST("carType")
    Observable<ReqInfo<List<CartEntity>>> carType(@Field("parentid") String parentid);

    /**
     * The AddCar object is converted into the body.
     */
    @POST("addCar")
    Observable<ReqInfo<String>> addCar(@Body AddCar addCar);

    /**
     * Sends the three identity fields only.
     */
    @FormUrlEncoded
    @POST("backMoneyDiamond")
    Observable<ReqInfo<String>> backMoneyDiamond(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign);

    // Prices, VIP, payment, earnings and contact look-ups
    @FormUrlEncoded
    @POST("androidPriceGet")
    Observable<ReqInfo<PriceEntity>> androidPriceGet(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign);

    /**
     * The only call here whose payload type is Integer.
     */
    @FormUrlEncoded
    @POST("updateVipTime")
    Observable<ReqInfo<Integer>> updateVipTime(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign);

    /**
     * No fields, so the POST has an empty body.
     */
    @POST("diamondPackageSelectAll")
    Observable<ReqInfo<List<DiamondPackage>>> diamondPackageSelectAll();

    /**
     * Map-based order creation with a PayAli payload; indentAddWx takes the same kind of map and
     * returns PayWx.
     */
    @FormUrlEncoded
    @POST("indentAddAli")
    Observable<ReqInfo<PayAli>> indentAddAli(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("indentAddWx")
    Observable<ReqInfo<PayWx>> indentAddWx(@FieldMap Map<String, String> map);

    /**
     * type is a primitive int, so it is always sent: Retrofit writes its string form, for example
     * 3 becomes type=3, and unlike a String it cannot be null and dropped.
     */
    @FormUrlEncoded
    @POST("timePriceGetPrice")
    Observable<ReqInfo<String>> timePriceGetPrice(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("vipState") String vipState,
            @Field("type") int type);

    /**
     * Same int type rule as timePriceGetPrice, without vipState.
     */
    @FormUrlEncoded
    @POST("timePriceBuy")
    Observable<ReqInfo<String>> timePriceBuy(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("type") int type);

    /**
     * mobile is sent with targetId; the CheckWechat payload is shared with the five-argument
     * checkPhone.
     */
    @FormUrlEncoded
    @POST("checkWechat")
    Observable<ReqInfo<CheckWechat>> checkWechat(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("targetId") String targetId,
            @Field("mobile") String mobile);

    /**
     * Shares the checkPhone path with the three-argument checkPhone above; this overload sends the
     * identity fields and targetId and parses a CheckWechat payload.
     */
    @FormUrlEncoded
    @POST("checkPhone")
    Observable<ReqInfo<CheckWechat>> checkPhone(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("targetId") String targetId,
            @Field("mobile") String mobile);

    /**
     * page is an int and rows a String, so page 1 is written as page=1 and is always present,
     * while a null rows is omitted.
     */
    @FormUrlEncoded
    @POST("consumeRecordGetWechat")
    Observable<ReqInfo<ConsumeRecordGetWechat>> consumeRecordGetWechat(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("page") int page, @Field("rows") String rows);

    /**
     * Same mixed int page and String rows as consumeRecordGetWechat, with the same payload type.
     */
    @FormUrlEncoded
    @POST("consumeRecordGetPhone")
    Observable<ReqInfo<ConsumeRecordGetWechat>> consumeRecordGetPhone(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("page") int page, @Field("rows") String rows);

    /**
     * money is a String, so the caller formats the amount; for example "10.50" is sent as is, and
     * no numeric check happens here.
     */
    @FormUrlEncoded
    @POST("drawCashAdd")
    Observable<ReqInfo<String>> drawCashAdd(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("money") String money, @Field("kind") String kind,
            @Field("contentNum") String contentNum, @Field("name") String name,
            @Field("mobile") String mobile);

    /**
     * drawCashAdd's fields plus type, placed before mobile.
     */
    @FormUrlEncoded
    @POST("backMoneyAdd")
    Observable<ReqInfo<String>> backMoneyAdd(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("money") String money, @Field("kind") String kind,
            @Field("contentNum") String contentNum, @Field("name") String name,
            @Field("type") String type, @Field("mobile") String mobile);

    // Share rewards
    @FormUrlEncoded
    @POST("shareRewardGet")
    Observable<ReqInfo<ShareRewardGet>> shareRewardGet(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign);

    /**
     * The payload is a ResListEntity of ShareRewardEntity rather than a bare List.
     */
    @FormUrlEncoded
    @POST("shareRewardGetList")
    Observable<ReqInfo<ResListEntity<ShareRewardEntity>>> shareRewardGetList(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign);

    /**
     * Three identity fields; String payload.
     */
    @FormUrlEncoded
    @POST("shareRewardTake")
    Observable<ReqInfo<String>> shareRewardTake(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign);

    /**
     * The payload is one String-to-String map; its keys come from the server, not from this
     * interface.
     */
    @POST("sysUserGetBuImg")
    Observable<ReqInfo<Map<String, String>>> sysUserGetBuImg();

    /**
     * The payload is a list of String-to-String maps.
     */
    @POST("sysUserGetRollImg")
    Observable<ReqInfo<List<Map<String, String>>>> sysUserGetRollImg();

    // Release screens: publishing dates, invitations, trends and complaints
    @FormUrlEncoded
    @POST("simpleDateAddDate")
    Observable<ReqInfo<String>> simpleDateAddDate(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("type") String type, @Field("place") String place,
            @Field("dateTime") String dateTime, @Field("remark") String remark,
            @Field("giftId") String giftId);

    /**
     * Same eight fields as simpleDateAddDate, and only the path differs. A null giftId is omitted.
     */
    @FormUrlEncoded
    @POST("restrictDateAddDate")
    Observable<ReqInfo<String>> restrictDateAddDate(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("type") String type, @Field("place") String place,
            @Field("dateTime") String dateTime, @Field("remark") String remark,
            @Field("giftId") String giftId);

    /**
     * The date fields plus a targetId after sign.
     */
    @FormUrlEncoded
    @POST("inviteAdd")
    Observable<ReqInfo<String>> inviteAdd(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("targetId") String targetId,
            @Field("type") String type, @Field("place") String place,
            @Field("dateTime") String dateTime, @Field("remark") String remark,
            @Field("giftId") String giftId);

    /**
     * Identical fields to inviteAdd, on the inviteExamineAdd path.
     */
    @FormUrlEncoded
    @POST("inviteExamineAdd")
    Observable<ReqInfo<String>> inviteExamineAdd(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("targetId") String targetId,
            @Field("type") String type, @Field("place") String place,
            @Field("dateTime") String dateTime, @Field("remark") String remark,
            @Field("giftId") String giftId);

    /**
     * Returns a TrendsAddCheck object built from the three identity fields.
     */
    @FormUrlEncoded
    @POST("trendsAddCheck")
    Observable<ReqInfo<TrendsAddCheck>> trendsAddCheck(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign);

    /**
     * image1, image2 and image3 are separate fields, and a null image is left out, so passing null
     * for the last two sends only image1. longitude and latitude are Strings the caller formats.
     */
    @FormUrlEncoded
    @POST("trendsAdd")
    Observable<ReqInfo<String>> trendsAdd(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("content") String content,
            @Field("image1") String image1, @Field("image2") String image2,
            @Field("image3") String image3, @Field("site") String site,
            @Field("longitude") String longitude, @Field("latitude") String latitude);

    /**
     * targetName and reason travel with targetId and content; a null content is omitted from the
     * body.
     */
    @FormUrlEncoded
    @POST("complaintAddComplaint")
    Observable<ReqInfo<String>> complaintAddComplaint(
            @Field("userId") String userId, @Field("token") String token,
            @Field("sign") String sign, @Field("targetId") String targetId,
            @Field("targetName") String targetName, @Field("reason") String reason,
            @Field("content") String content);
}
