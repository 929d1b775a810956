/*
 * Holds one user's profile as a tree of plain Serializable beans. The outer object gathers account
 * data (AppUserBean), profile detail (UserDescBean), counters (AppUserTimeBean), lists of
 * attention entries, albums, gifts and questions, two SimpleDate records and one DateGift. Every
 * type here only stores values through getters and setters, except Questions.getCheckDaAn, which
 * turns a stored letter into the matching answer text. Nothing is checked or derived on set, so
 * readers get back exactly what a caller wrote, including null references and zero primitives.
 * Because each nested type implements Serializable, the whole graph can go through Java
 * serialization, provided the List and Album instances held at run time are serializable too.
 */
package com.tordefen.lib_common.model;

import com.tordefen.lib_common.model.album.Album;

import java.io.Serializable;
import java.util.List;

/**
 * @Description : 个人资料和约会资料model
 */
public class MyUserInfo implements Serializable {

    /**
     * The top-level sections stay null until set, so a reader must check before chaining calls
     * such as getAppUser().getNick().
     */
    private AppUserBean appUser;
    private UserDescBean userDesc;
    private AppUserTimeBean appUserTime;
    /**
     * attentionList, albums and gifts keep the very List passed to the setter, and the getters
     * return that same reference, so changes made through either one are seen by every holder of
     * this object.
     */
    private List<Attention> attentionList;
    private List<Album> albums;
    private List<GiftsBean> gifts;
    /**
     * simpleDate and restrictDate share the SimpleDate type but are two independent records with
     * separate accessors; setting one never touches the other.
     */
    private SimpleDate simpleDate;
    private SimpleDate restrictDate;


    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * voice and video are plain strings with no format check, and they read back as null until
     * set.
     */
    private String voice;
    private String video;
    /**
     * vipTime and hasAttention are primitives, so an unset value reads as 0 and can't be told
     * apart from an explicit 0; the initializer on hasAttention only restates that default.
     */
    private int vipTime;
    private int hasAttention=0;

    public int getVipTime() {
        return vipTime;
    }

    public void setVipTime(int vipTime) {
        this.vipTime = vipTime;
    }

    public int getHasAttention() {
        return hasAttention;
    }

    public void setHasAttention(int hasAttention) {
        this.hasAttention = hasAttention;
    }


    /**
     * carBrand, enrollNum, questions, trendsImage and carBrandImage are references that stay null
     * until their setters run.
     */
    private String carBrand;
    private String enrollNum;
    private List<Questions> questions;
    private List<String> trendsImage;
    private String carBrandImage;


    /**
     * This string attention on the outer object is separate from AppUserBean's int attention and
     * from attentionList; updating one of them does not update the others.
     */
    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    private String attention;
    private String friend;



    public String getCarBrandImage() {
        return carBrandImage;
    }

    public void setCarBrandImage(String carBrandImage) {
        this.carBrandImage = carBrandImage;
    }

    /**
     * Returns the stored list itself, not a copy, and may return null.
     */
    public List<String> getTrendsImage() {
        return trendsImage;
    }

    public void setTrendsImage(List<String> trendsImage) {
        this.trendsImage = trendsImage;
    }

    /**
     * Each Questions element can turn its chosen letter into answer text through getCheckDaAn.
     */
    public List<Questions> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Questions> questions) {
        this.questions = questions;
    }

    public String getEnrollNum() {
        return enrollNum;
    }

    public void setEnrollNum(String enrollNum) {
        this.enrollNum = enrollNum;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public SimpleDate getRestrictDate() {
        return restrictDate;
    }

    public void setRestrictDate(SimpleDate restrictDate) {
        this.restrictDate = restrictDate;
    }

    /**
     * dateGift holds a DateGift, whose price is an int, while each GiftsBean in gifts keeps its
     * price as a String.
     */
    public DateGift getDateGift() {
        return dateGift;
    }

    public void setDateGift(DateGift dateGift) {
        this.dateGift = dateGift;
    }

    public SimpleDate getSimpleDate() {
        return simpleDate;
    }

    public void setSimpleDate(SimpleDate simpleDate) {
        this.simpleDate = simpleDate;
    }

    private DateGift dateGift;
    private long dateTime;

    public AppUserBean getAppUser() {
        return appUser;
    }

    public void setAppUser(AppUserBean appUser) {
        this.appUser = appUser;
    }

    public List<Attention> getAttentionList() {
        return attentionList;
    }

    public void setAttentionList(List<Attention> attentionList) {
        this.attentionList = attentionList;
    }

    public UserDescBean getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(UserDescBean userDesc) {
        this.userDesc = userDesc;
    }

    public AppUserTimeBean getAppUserTime() {
        return appUserTime;
    }

    public void setAppUserTime(AppUserTimeBean appUserTime) {
        this.appUserTime = appUserTime;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public List<GiftsBean> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftsBean> gifts) {
        this.gifts = gifts;
    }

    /**
     * Account record with identity, location, contact, status, counter and balance fields.
     * totalStars and totalReviews are stored separately and no ratio is computed here, so any
     * average is worked out outside this class and must guard against totalReviews being 0.
     */
    public static class AppUserBean implements Serializable {

        private String city;
        private int expense;
        private String id;
        /**
         * joinDate is a long with no unit or time zone applied in this class; it holds whatever
         * number was set.
         */
        private long joinDate;
        private int loginCont;
        private int meetCont;
        private String nick;
        /**
         * sex and the *State fields are int codes that this class never interprets or
         * range-checks.
         */
        private int sex;
        private String token;
        private int totalReviews;
        private int totalStars;
        private int age;
        private String province;
        private String userheads;
        /**
         * Each contact value is paired with an int state (phoneNum with phoneState, wechatNum with
         * wechatState); the two halves are set separately and nothing keeps them consistent.
         */
        private String phoneNum;
        private int phoneState;
        private String wechatNum;
        private int wechatState;
        private int userState;
        private int vipState;
        private int attention;
        private int fans;
        /**
         * balance and diamondNum are ints, and their setters accept any value, including
         * negatives.
         */
        private int balance;
        private int diamondNum;
        /**
         * password, equipmentId, cup and salt are stored exactly as given, with no change on set
         * or get.
         */
        private String password;
        private String equipmentId;
        private String cup;
        private String salt;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public long getJoinDate() {
            return joinDate;
        }

        public void setJoinDate(long joinDate) {
            this.joinDate = joinDate;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getUserheads() {
            return userheads;
        }

        public void setUserheads(String userheads) {
            this.userheads = userheads;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public int getPhoneState() {
            return phoneState;
        }

        public void setPhoneState(int phoneState) {
            this.phoneState = phoneState;
        }

        public String getWechatNum() {
            return wechatNum;
        }

        public void setWechatNum(String wechatNum) {
            this.wechatNum = wechatNum;
        }

        public int getWechatState() {
            return wechatState;
        }

        public void setWechatState(int wechatState) {
            this.wechatState = wechatState;
        }

        public int getUserState() {
            return userState;
        }

        public void setUserState(int userState) {
            this.userState = userState;
        }

        public int getVipState() {
            return vipState;
        }

        public void setVipState(int vipState) {
            this.vipState = vipState;
        }

        public int getAttention() {
            return attention;
        }

        public void setAttention(int attention) {
            this.attention = attention;
        }

        public int getFans() {
            return fans;
        }

        public void setFans(int fans) {
            this.fans = fans;
        }

        public int getMeetCont() {
            return meetCont;
        }

        public void setMeetCont(int meetCont) {
            this.meetCont = meetCont;
        }

        public int getTotalStars() {
            return totalStars;
        }

        public void setTotalStars(int totalStars) {
            this.totalStars = totalStars;
        }

        public int getTotalReviews() {
            return totalReviews;
        }

        public void setTotalReviews(int totalReviews) {
            this.totalReviews = totalReviews;
        }

        public int getExpense() {
            return expense;
        }

        public void setExpense(int expense) {
            this.expense = expense;
        }

        public int getLoginCont() {
            return loginCont;
        }

        public void setLoginCont(int loginCont) {
            this.loginCont = loginCont;
        }

        public int getDiamondNum() {
            return diamondNum;
        }

        public void setDiamondNum(int diamondNum) {
            this.diamondNum = diamondNum;
        }

        public int getBalance() {
            return balance;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }

        public Object getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getCup() {
            return cup;
        }

        public void setCup(String cup) {
            this.cup = cup;
        }

        public Object getSalt() {
            return salt;
        }

        public void setSalt(String salt) {
            this.salt = salt;
        }

        public String getEquipmentId() {
            return equipmentId;
        }

        public void setEquipmentId(String equipmentId) {
            this.equipmentId = equipmentId;
        }

        public Object getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    /**
     * Profile detail record covering job, education, body measurements, visibility switches,
     * verification flags, push settings and invitation data. The look*, auth*, hide and push*
     * fields are ints, not booleans, so a setter keeps whatever value it gets; nothing restricts
     * them to 0 and 1.
     */
    public static class UserDescBean implements Serializable {

        /**
         * This id is its own string; nothing in this class links it to AppUserBean's id.
         */
        private String id;
        /**
         * salary, education and bond are free text, while bodyHeight and bodyWeight are ints with
         * no unit attached here.
         */
        private String salary;
        private String vocation;
        /**
         * vocation is text and vocationType an int code; they are set separately, so one can
         * change without the other.
         */
        private int vocationType;
        private String education;
        private String bond;
        private int bodyHeight;
        private int bodyWeight;
        private int hide;
        private int lookPhone;
        private int lookWechat;
        private int lookCup;
        private int authIdCard;
        private int authRealPhoto;
        private int authHealth;
        private int authJob;
        private int authVideo;
        private int authVoice;
        private int authCar;
        private int authQuestion;
        /**
         * ryToken, invitationCode and invitedUserId are plain strings; invitedUserId is not
         * checked against any AppUserBean id.
         */
        private String ryToken;
        private String invitationCode;
        private String invitedUserId;
        private String label;
        /**
         * pushOn and pushDetail are independent ints; nothing here makes pushDetail depend on
         * pushOn.
         */
        private int pushOn;
        private int pushDetail;
        /**
         * displayTime and carPay are kept as Strings, unlike the long timestamps elsewhere, so
         * they come back as text with no conversion.
         */
        private String displayTime;
        private String carPay;

        public void setCarPay(String mCarPay) {
            this.carPay = mCarPay;
        }

        public String getCarPay() {
            return carPay;
        }

        public String getDisplayTime() {
            return displayTime;
        }

        public void setDisplayTime(String mDisplayTime) {
            this.displayTime = mDisplayTime;
        }
        public int getPushOn() {
            return pushOn;
        }

        public void setPushOn(int pushOn) {
            this.pushOn = pushOn;
        }

        public int getPushDetail() {
            return pushDetail;
        }

        public void setPushDetail(int pushDetail) {
            this.pushDetail = pushDetail;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVocation() {
            return vocation;
        }

        public void setVocation(String vocation) {
            this.vocation = vocation;
        }

        public int getVocationType() {
            return vocationType;
        }

        public void setVocationType(int vocationType) {
            this.vocationType = vocationType;
        }

        public int getHide() {
            return hide;
        }

        public void setHide(int hide) {
            this.hide = hide;
        }

        public int getLookPhone() {
            return lookPhone;
        }

        public void setLookPhone(int lookPhone) {
            this.lookPhone = lookPhone;
        }

        public int getLookWechat() {
            return lookWechat;
        }

        public void setLookWechat(int lookWechat) {
            this.lookWechat = lookWechat;
        }

        public int getLookCup() {
            return lookCup;
        }

        public void setLookCup(int lookCup) {
            this.lookCup = lookCup;
        }

        public int getAuthIdCard() {
            return authIdCard;
        }

        public void setAuthIdCard(int authIdCard) {
            this.authIdCard = authIdCard;
        }

        public int getAuthRealPhoto() {
            return authRealPhoto;
        }

        public void setAuthRealPhoto(int authRealPhoto) {
            this.authRealPhoto = authRealPhoto;
        }

        public int getAuthHealth() {
            return authHealth;
        }

        public void setAuthHealth(int authHealth) {
            this.authHealth = authHealth;
        }

        public int getAuthJob() {
            return authJob;
        }

        public void setAuthJob(int authJob) {
            this.authJob = authJob;
        }

        public int getAuthVideo() {
            return authVideo;
        }

        public void setAuthVideo(int authVideo) {
            this.authVideo = authVideo;
        }

        public int getAuthVoice() {
            return authVoice;
        }

        public void setAuthVoice(int authVoice) {
            this.authVoice = authVoice;
        }

        public int getAuthCar() {
            return authCar;
        }

        public void setAuthCar(int authCar) {
            this.authCar = authCar;
        }

        public int getAuthQuestion() {
            return authQuestion;
        }

        public void setAuthQuestion(int authQuestion) {
            this.authQuestion = authQuestion;
        }

        public int getBodyWeight() {
            return bodyWeight;
        }

        public void setBodyWeight(int bodyWeight) {
            this.bodyWeight = bodyWeight;
        }

        public int getBodyHeight() {
            return bodyHeight;
        }

        public void setBodyHeight(int bodyHeight) {
            this.bodyHeight = bodyHeight;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public String getSalary() {
            return salary;
        }

        public void setSalary(String salary) {
            this.salary = salary;
        }

        public String getBond() {
            return bond;
        }

        public void setBond(String bond) {
            this.bond = bond;
        }

        public String getInvitationCode() {
            return invitationCode;
        }

        public void setInvitationCode(String invitationCode) {
            this.invitationCode = invitationCode;
        }

        public String getInvitedUserId() {
            return invitedUserId;
        }

        public void setInvitedUserId(String invitedUserId) {
            this.invitedUserId = invitedUserId;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getRyToken() {
            return ryToken;
        }

        public void setRyToken(String ryToken) {
            this.ryToken = ryToken;
        }
    }

    /**
     * Counter record with its own id and a vipState of its own. Fields come in pairs such as
     * publishSimple and ePublishSimple or enroll and eEnroll; each member of a pair is stored on
     * its own and never compared with or updated from the other.
     */
    public static class AppUserTimeBean implements Serializable {

        private String id;
        /**
         * This vipState is a separate copy from AppUserBean's vipState; setting one does not
         * change the other.
         */
        private int vipState;
        private int publishSimple;
        private int publishRestrict;
        private int publishInvite;
        private int enroll;
        private int accept;
        private int ePublishSimple;
        private int ePublishRestrict;
        private int ePublishInvite;
        private int eEnroll;
        private int eAccept;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getVipState() {
            return vipState;
        }

        public void setVipState(int vipState) {
            this.vipState = vipState;
        }

        public int getPublishSimple() {
            return publishSimple;
        }

        public void setPublishSimple(int publishSimple) {
            this.publishSimple = publishSimple;
        }

        public int getPublishRestrict() {
            return publishRestrict;
        }

        public void setPublishRestrict(int publishRestrict) {
            this.publishRestrict = publishRestrict;
        }

        public int getPublishInvite() {
            return publishInvite;
        }

        public void setPublishInvite(int publishInvite) {
            this.publishInvite = publishInvite;
        }

        public int getEnroll() {
            return enroll;
        }

        public void setEnroll(int enroll) {
            this.enroll = enroll;
        }

        public int getAccept() {
            return accept;
        }

        public void setAccept(int accept) {
            this.accept = accept;
        }

        /**
         * The accessors for the e-prefixed fields write that prefix as a capital E, so
         * getEPublishSimple reads the field ePublishSimple.
         */
        public int getEPublishSimple() {
            return ePublishSimple;
        }

        public void setEPublishSimple(int ePublishSimple) {
            this.ePublishSimple = ePublishSimple;
        }

        public int getEPublishRestrict() {
            return ePublishRestrict;
        }

        public void setEPublishRestrict(int ePublishRestrict) {
            this.ePublishRestrict = ePublishRestrict;
        }

        public int getEPublishInvite() {
            return ePublishInvite;
        }

        public void setEPublishInvite(int ePublishInvite) {
            this.ePublishInvite = ePublishInvite;
        }

        public int getEEnroll() {
            return eEnroll;
        }

        public void setEEnroll(int eEnroll) {
            this.eEnroll = eEnroll;
        }

        public int getEAccept() {
            return eAccept;
        }

        public void setEAccept(int eAccept) {
            this.eAccept = eAccept;
        }
    }

    /**
     * Gift catalogue entry with image fields, a String price, sale and collect counts and a check
     * flag. check lives on each element, so marking one gift in a list leaves the others
     * unchanged, and clearing an earlier choice is up to the caller.
     */
    public static class GiftsBean implements Serializable {

        private String id;
        private String name;
        private String image;
        /**
         * image, imageKey and imageBucket are three separate strings; nothing here builds one from
         * the others.
         */
        private String imageKey;
        private String imageBucket;
        /**
         * price is a String, so adding prices up needs parsing and has to deal with null or
         * non-numeric text.
         */
        private String price;
        private int state;
        private int saleNum;
        private int collectNum;
        /**
         * check is false on a new instance until setCheck runs.
         */
        private boolean check;
        /**
         * createTime is typed Object, so it holds whatever was assigned, whether a number, a
         * string or a nested structure, and readers must check its runtime type before they cast
         * it.
         */
        private Object createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getImageKey() {
            return imageKey;
        }

        public void setImageKey(String imageKey) {
            this.imageKey = imageKey;
        }

        public String getImageBucket() {
            return imageBucket;
        }

        public void setImageBucket(String imageBucket) {
            this.imageBucket = imageBucket;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getSaleNum() {
            return saleNum;
        }

        public void setSaleNum(int saleNum) {
            this.saleNum = saleNum;
        }

        public int getCollectNum() {
            return collectNum;
        }

        public void setCollectNum(int collectNum) {
            this.collectNum = collectNum;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }
    }

    /**
     * Minimal entry used in attentionList, holding only an id and a head image string.
     */
    public static class Attention implements Serializable {

        private String headImage;
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }
    }

    /**
     * Multiple-choice question with four answer texts and a check field holding the letter of the
     * chosen answer.
     */
    public static class Questions implements Serializable {
        /**
         * "id":1,
         "question":"xxxxxxxxx",
         "answerA":"123",
         "answerB":"xxx",
         "answerC":"xxx",
         "answerD":"xxx",
         "check":"A"
         */

        private int id;
        private String question;
        private String answerA;
        private String answerB;
        private String answerC;
        private String answerD;
        private String check;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getAnswerA() {
            return answerA;
        }

        public void setAnswerA(String answerA) {
            this.answerA = answerA;
        }

        public String getAnswerB() {
            return answerB;
        }

        public void setAnswerB(String answerB) {
            this.answerB = answerB;
        }

        public String getAnswerC() {
            return answerC;
        }

        public void setAnswerC(String answerC) {
            this.answerC = answerC;
        }

        public String getAnswerD() {
            return answerD;
        }

        public void setAnswerD(String answerD) {
            this.answerD = answerD;
        }

        /**
         * Returns the raw letter; getCheckDaAn gives the answer text that the letter points to.
         */
        public String getCheck() {
            return check;
        }
        /**
         * Matches check against A, B, C and D in turn, using exact, case-sensitive comparison. For
         * example, with check "C" the first two tests fail and answerC is returned, while with
         * "c", "E" or null every test fails and "" is returned, so callers can't tell an unknown
         * letter from an empty answer text. If the matched answer field is itself null, null is
         * returned.
         */
        public String getCheckDaAn() {

            // Calling equals on the literal keeps a null check from throwing.
            if ("A".equals(getCheck())) {
                return getAnswerA();
            }
            if ("B".equals(getCheck())) {
                return getAnswerB();
            }
            if ("C".equals(getCheck())) {
                return getAnswerC();
            }
            if ("D".equals(getCheck())) {
                return getAnswerD();
            }
            // Reached only when check is null or is not one of the four upper-case letters.
            return "";
        }

        public void setCheck(String check) {
            this.check = check;
        }
    }

    /**
     * Date record with a string type, an int timeType, place, gift and user ids, a state code, an
     * enrollment id and timing fields. dateTime, createTime and outTime are longs that read 0 when
     * unset, while agreeTime, sign and token are Object and read null, so readers have to handle
     * the two kinds of default differently.
     */
    public static class SimpleDate implements Serializable {

        private String id;
        private String type;
        private int timeType;
        private String place;
        /**
         * giftId is only an id string with no reference to a DateGift or GiftsBean object;
         * matching it to a gift is left to callers.
         */
        private String giftId;
        private String userId;
        private long dateTime;
        private int state;
        private String enrollId;
        private long createTime;
        /**
         * Unlike the long time fields, agreeTime is an Object, so it can be null when no value was
         * given and must be cast before use.
         */
        private Object agreeTime;
        private long outTime;
        private Object sign;
        /**
         * signNum is an int kept apart from sign, and nothing here keeps the two in step.
         */
        private int signNum;
        private Object token;

        public long getDateTime() {
            return dateTime;
        }

        public void setDateTime(long dateTime) {
            this.dateTime = dateTime;
        }

        public int getSignNum() {
            return signNum;
        }

        public void setSignNum(int signNum) {
            this.signNum = signNum;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getTimeType() {
            return timeType;
        }

        public void setTimeType(int timeType) {
            this.timeType = timeType;
        }

        public String getPlace() {
            return place;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public String getGiftId() {
            return giftId;
        }

        public void setGiftId(String giftId) {
            this.giftId = giftId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getEnrollId() {
            return enrollId;
        }

        public void setEnrollId(String enrollId) {
            this.enrollId = enrollId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public Object getAgreeTime() {
            return agreeTime;
        }

        public void setAgreeTime(Object agreeTime) {
            this.agreeTime = agreeTime;
        }

        public long getOutTime() {
            return outTime;
        }

        public void setOutTime(long outTime) {
            this.outTime = outTime;
        }

        public Object getSign() {
            return sign;
        }

        public void setSign(Object sign) {
            this.sign = sign;
        }

        public Object getToken() {
            return token;
        }

        public void setToken(Object token) {
            this.token = token;
        }
    }

    /**
     * Same fields as GiftsBean except that price is an int, so it can go straight into arithmetic.
     * The two classes share no supertype, so a GiftsBean can't stand in for a DateGift without
     * copying its fields across.
     */
    public static class DateGift implements Serializable {

        private String id;
        private String name;
        private String image;
        private String imageKey;
        private String imageBucket;
        /**
         * int price reads 0 when unset.
         */
        private int price;
        private int state;
        private int saleNum;
        private int collectNum;
        private boolean check;
        /**
         * createTime is an Object here too, and readers must check its runtime type before
         * casting.
         */
        private Object createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getImageKey() {
            return imageKey;
        }

        public void setImageKey(String imageKey) {
            this.imageKey = imageKey;
        }

        public String getImageBucket() {
            return imageBucket;
        }

        public void setImageBucket(String imageBucket) {
            this.imageBucket = imageBucket;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getSaleNum() {
            return saleNum;
        }

        public void setSaleNum(int saleNum) {
            this.saleNum = saleNum;
        }

        public int getCollectNum() {
            return collectNum;
        }

        public void setCollectNum(int collectNum) {
            this.collectNum = collectNum;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }
    }
}
