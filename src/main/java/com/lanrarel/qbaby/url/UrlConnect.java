/*
 * Wraps each server call of the app as a static method that sends a named request and turns the
 * reply into a result, and often also into local storage and shared session state. Each networked
 * method gets a request from JsonUtil.getRqtMsgObject with an action name, fills its content,
 * serializes it, sends it with UrlWriter.write2Reply and parses the reply into an RpsMsg. A reply
 * whose account result starts with "S" counts as success, and any other result is thrown as a
 * BaseException carrying that result text. On success many methods write through the shared static
 * DatabaseHelper field and update ParameterConfig or the credentials held in JsonUtil. Other
 * methods here read that state back, such as the area id and the default baby, so a login, getInfo
 * or baby call must set it first.
 */
package com.lanrarel.qbaby.url;

import android.content.Context;

import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.Ad;
import com.lanrarel.qbaby.entity.Area;
import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.entity.BabyNewsArticel;
import com.lanrarel.qbaby.entity.BabySong;
import com.lanrarel.qbaby.entity.CommentPraise;
import com.lanrarel.qbaby.entity.Config;
import com.lanrarel.qbaby.entity.DatedBabyNews;
import com.lanrarel.qbaby.entity.Info;
import com.lanrarel.qbaby.entity.InfoLogin;
import com.lanrarel.qbaby.entity.Jour;
import com.lanrarel.qbaby.entity.JourComment;
import com.lanrarel.qbaby.entity.News;
import com.lanrarel.qbaby.entity.Page;
import com.lanrarel.qbaby.entity.PagedAlbum;
import com.lanrarel.qbaby.entity.PagedArticle;
import com.lanrarel.qbaby.entity.PagedFood;
import com.lanrarel.qbaby.entity.PagedObject;
import com.lanrarel.qbaby.entity.Photo;
import com.lanrarel.qbaby.entity.PhotoTime;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.entity.ScoresResult;
import com.lanrarel.qbaby.entity.SearchAlbumFactor;
import com.lanrarel.qbaby.entity.SearchArticleFactor;
import com.lanrarel.qbaby.entity.SearchFactor;
import com.lanrarel.qbaby.entity.SearchFactorList;
import com.lanrarel.qbaby.entity.SearchFoodFactor;
import com.lanrarel.qbaby.entity.SearchKnowledgeFactor;
import com.lanrarel.qbaby.entity.SearchNewsFactor;
import com.lanrarel.qbaby.entity.SongAlbum;
import com.lanrarel.qbaby.entity.Tag;
import com.lanrarel.qbaby.entity.ThirdParty;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.url.json.RpsMsg;
import com.lanrarel.qbaby.url.json.RpsMsgAccount;
import com.lanrarel.qbaby.url.json.RqtMsg;
import com.lanrarel.qbaby.util.ParameterConfig;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 类说明： 请求地址类
 */
public class UrlConnect {

	/**
	 * 描述：获取广告信息列表
	 * @throws BaseException 
	 */
	public static List<Ad> getAds(Context context) throws BaseException{
		// The content is an empty string, so the action name alone selects the data; the reply is
		// decoded with a Gson TypeToken so the list keeps its Ad element type despite erasure.
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetAds");
		rqtMsg.setContent("");
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		// Success is a prefix test on the result text, so "S" and any longer result starting with
		// "S" pass and every other value is an error; the same test is used by every networked
		// method here.
		if(rps.getAccount().getResult().startsWith("S")){
			Type type = new TypeToken<List<Ad>>(){}.getType();  
			List<Ad> list = (List<Ad>) JsonUtil.getObject(rps.getContent(), type);
			// The list is written to storage before it is returned, so the database holds the same
			// ads the caller receives; the helper replaces whatever the shared field held before.
			db = new DatabaseHelper(context);
			db.updateAds(list);
			return list;
		}else{
			// The failing result text is passed on unchanged as the exception message, so callers
			// see exactly what the server reported.
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	
	/**
	 * 描述：获取默认配置信息列表
	 * @throws BaseException 
	 */
	public static List<Config> getConfig(Context context) throws BaseException{
		// Same flow as getAds under the GetConfigs action, with the decoded configs stored before
		// they are returned.
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetConfigs");
		rqtMsg.setContent("");
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			Type type = new TypeToken<List<Config>>(){}.getType();  
			List<Config> list = (List<Config>) JsonUtil.getObject(rps.getContent(), type);
			db = new DatabaseHelper(context);
			db.updateConfigs(list);
			return list;
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	

	/**
	 * 描述：获取系统内置标签数据
	 * @throws BaseException 
	 */
	public static void getTags(Context context) throws BaseException{
		// Unlike getAds and getConfig, the decoded tags are only stored and not returned, so
		// callers read them back from the database afterwards.
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetTags");
		rqtMsg.setContent("");
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			Type type = new TypeToken<List<Tag>>(){}.getType();  
			List<Tag> list = (List<Tag>) JsonUtil.getObject(rps.getContent(), type);
			db = new DatabaseHelper(context);
			db.updateTags(list);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：退出登录
	 */
	public static void logout(Context context){
		// Logout is local only, and no request is sent. It clears the in-memory session, resets
		// the user id to -1, resets needInviting to -1 (not fetched) and deletes the stored user.
		// ParameterConfig.area is left as it is.
		ParameterConfig.isLogin = false;
		ParameterConfig.relation = null;
		ParameterConfig.needInviting = -1;
		// Both credential kinds are cleared, the name and password pair and the third-party id and
		// origin pair, so JsonUtil holds no login of either kind afterwards.
		JsonUtil.setUserName(null);
		JsonUtil.setUserPsd(null);
		JsonUtil.setThirdId(null);
		JsonUtil.setThirdOrigin(null);
		JsonUtil.setUserId(-1);
		db = new DatabaseHelper(context);
		db.delUser();
	}
	/**
	 * 描述：用户登录并获取相关信息
	 * @throws BaseException 
	 */
	public static void loginWithInfo(Context context, User user) throws BaseException{
		// One credential kind is chosen from the given user, tested in this order: name with
		// password, then QQ id, then Weixin id, then Sina id. The first that is non-null and
		// non-empty wins, and the fields of the other kind are set to null so only one kind is
		// sent.
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("LoginGetInfo");
		if(user.getName() != null && !user.getName().equals("")){
			rqtMsg.getAccount().setUserPsd(user.getPassword());
			rqtMsg.getAccount().setUserName(user.getName());
			rqtMsg.getAccount().setThirdId(null);
			rqtMsg.getAccount().setThirdOrigin(null);
		}else if(user.getQqId() != null && !user.getQqId().equals("")){
			rqtMsg.getAccount().setThirdId(user.getQqId());
			rqtMsg.getAccount().setThirdOrigin("1");
			rqtMsg.getAccount().setUserPsd(null);
			rqtMsg.getAccount().setUserName(null);
		}else if(user.getWeixinId() != null && !user.getWeixinId().equals("")){
			rqtMsg.getAccount().setThirdId(user.getWeixinId());
			rqtMsg.getAccount().setThirdOrigin("2");
			rqtMsg.getAccount().setUserPsd(null);
			rqtMsg.getAccount().setUserName(null);
		}else if(user.getSinaId() != null && !user.getSinaId().equals("")){
			rqtMsg.getAccount().setThirdId(user.getSinaId());
			rqtMsg.getAccount().setThirdOrigin("3");
			rqtMsg.getAccount().setUserPsd(null);
			rqtMsg.getAccount().setUserName(null);
		}
		// The current area id goes as a string, so ParameterConfig.area must be set before this
		// call; a null area throws NullPointerException before any request is sent. If none of the
		// credential fields above was filled, no branch ran and the account keeps what
		// getRqtMsgObject put in it.
		rqtMsg.setContent(""+ParameterConfig.area.getId());
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			// The reply bundles the user with ads, configs, tags, the default baby and the area,
			// so one round trip refreshes what getAds, getConfig, getTags and getInfo fetch
			// separately.
			InfoLogin info = (InfoLogin) JsonUtil.getObject(rps.getContent(), InfoLogin.class);
			User nuser = info.getUser();
			// For name logins the typed name and password are copied onto the reply's user, so the
			// stored row holds them; the unbind methods later read that password back through
			// getUser to fall back to a name login.
			if(user.getName() != null && !user.getName().equals("")){
				nuser.setName(user.getName());
				nuser.setPassword(user.getPassword());
			}
			// The reply's user is stored, then ads, configs and tags are replaced, and the reply's
			// default baby and area become the session values.
			db = new DatabaseHelper(context);
			db.insertUser(nuser);
			db.updateAds(info.getAds());
			db.updateConfigs(info.getConfigs());
			db.updateTags(info.getTags());
			ParameterConfig.relation = info.getDefaultBaby();
			ParameterConfig.area = info.getArea();
			// Only the user id is put into JsonUtil here; the name, password and third-party
			// fields there are left as they were before the call.
			JsonUtil.setUserId(nuser.getId());
			// A positive coin reward is kept in ParameterConfig.SR_LOG with the fixed daily-login
			// action label; with zero coins SR_LOG is not touched, so an older value can remain
			// there.
			if(rps.getAccount().getAddCoins() > 0){
				ScoresResult sr = new ScoresResult();
				sr.setAddCoins(rps.getAccount().getAddCoins());
				sr.setAddLevelScores(rps.getAccount().getAddLevelScores());
				sr.setAction("每天登录");
				ParameterConfig.SR_LOG = sr;
			}
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：QQ登录并获取相关信息
	 * @throws BaseException 
	 */
	public static void loginQqWithInfo(Context context, User u) throws BaseException{
		// Unlike loginWithInfo, the whole user object is sent as content instead of filling the
		// account fields, and no area id is sent; the reply has the same shape as in loginWithInfo
		// and is handled the same way.
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("LoginFromQq");
		rqtMsg.setContent(u);
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			InfoLogin info = (InfoLogin) JsonUtil.getObject(rps.getContent(), InfoLogin.class);
			User nuser = info.getUser();
			db = new DatabaseHelper(context);
			db.insertUser(nuser);
			db.updateAds(info.getAds());
			db.updateConfigs(info.getConfigs());
			db.updateTags(info.getTags());
			ParameterConfig.relation = info.getDefaultBaby();
			ParameterConfig.area = info.getArea();
			// After the save, the session is keyed by origin "1" and the QQ id taken from the
			// reply's user, not the one passed in, so the server's id is what later requests and
			// unbindQq see.
			JsonUtil.setUserId(nuser.getId());
			JsonUtil.setThirdOrigin("1");
			JsonUtil.setThirdId(nuser.getQqId());
			if(rps.getAccount().getAddCoins() > 0){
				ScoresResult sr = new ScoresResult();
				sr.setAddCoins(rps.getAccount().getAddCoins());
				sr.setAddLevelScores(rps.getAccount().getAddLevelScores());
				sr.setAction("每天登录");
				ParameterConfig.SR_LOG = sr;
			}
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：Weixin登录并获取相关信息
	 * @throws BaseException 
	 */
	public static void loginWeixinWithInfo(Context context, User u) throws BaseException{
		// Same as loginQqWithInfo apart from the action name and the recorded origin "2" with the
		// reply's Weixin id.
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("LoginFromWeinxin");
		rqtMsg.setContent(u);
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			InfoLogin info = (InfoLogin) JsonUtil.getObject(rps.getContent(), InfoLogin.class);
			User nuser = info.getUser();
			db = new DatabaseHelper(context);
			db.insertUser(nuser);
			db.updateAds(info.getAds());
			db.updateConfigs(info.getConfigs());
			db.updateTags(info.getTags());
			ParameterConfig.relation = info.getDefaultBaby();
			ParameterConfig.area = info.getArea();
			JsonUtil.setUserId(nuser.getId());
			JsonUtil.setThirdOrigin("2");
			JsonUtil.setThirdId(nuser.getWeixinId());
			if(rps.getAccount().getAddCoins() > 0){
				ScoresResult sr = new ScoresResult();
				sr.setAddCoins(rps.getAccount().getAddCoins());
				sr.setAddLevelScores(rps.getAccount().getAddLevelScores());
				sr.setAction("每天登录");
				ParameterConfig.SR_LOG = sr;
			}
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：Sina登录并获取相关信息
	 * @throws BaseException 
	 */
	public static void loginSinaWithInfo(Context context, User u) throws BaseException{
		// Same as loginQqWithInfo apart from the action name and the recorded origin "3" with the
		// reply's Sina id.
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("LoginFromSina");
		rqtMsg.setContent(u);
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			InfoLogin info = (InfoLogin) JsonUtil.getObject(rps.getContent(), InfoLogin.class);
			User nuser = info.getUser();
			db = new DatabaseHelper(context);
			db.insertUser(nuser);
			db.updateAds(info.getAds());
			db.updateConfigs(info.getConfigs());
			db.updateTags(info.getTags());
			ParameterConfig.relation = info.getDefaultBaby();
			ParameterConfig.area = info.getArea();
			JsonUtil.setUserId(nuser.getId());
			JsonUtil.setThirdOrigin("3");
			JsonUtil.setThirdId(nuser.getSinaId());
			if(rps.getAccount().getAddCoins() > 0){
				ScoresResult sr = new ScoresResult();
				sr.setAddCoins(rps.getAccount().getAddCoins());
				sr.setAddLevelScores(rps.getAccount().getAddLevelScores());
				sr.setAction("每天登录");
				ParameterConfig.SR_LOG = sr;
			}
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：绑定QQ账号
	 * @throws BaseException 
	 */
	public static void bindQq(Context context, ThirdParty third) throws BaseException{
		// The ThirdParty is sent as is, and on success that same object is written to the stored
		// user's QQ fields, so the local binding matches what was sent rather than anything in the
		// reply; the session credentials are not changed.
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("BindQq");
		rqtMsg.setContent(third);
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			db = new DatabaseHelper(context);
			db.updateUserQq(third);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：绑定Weixin账号
	 * @throws BaseException 
	 */
	public static void bindWeixin(Context context, ThirdParty third) throws BaseException{
		// Same as bindQq, but the ThirdParty is written to the stored user's Weixin fields.
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("BindWeixin");
		rqtMsg.setContent(third);
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			db = new DatabaseHelper(context);
			db.updateUserWeixin(third);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：绑定Sina账号
	 * @throws BaseException 
	 */
	public static void bindSina(Context context, ThirdParty third) throws BaseException{
		// Same as bindQq, but the ThirdParty is written to the stored user's Sina fields.
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("BindSina");
		rqtMsg.setContent(third);
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			db = new DatabaseHelper(context);
			db.updateUserSina(third);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：解绑QQ账号
	 * @throws BaseException 
	 */
	public static void unbindQq(Context context) throws BaseException{
		// No content names the binding to remove; the request carries only the action name and the
		// account data that getRqtMsgObject supplies.
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("UnbindQq");
		rqtMsg.setContent("");
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			db = new DatabaseHelper(context);
			// A new, empty ThirdParty is written over the stored QQ fields to clear the local
			// binding.
			ThirdParty third = new ThirdParty();
			db.updateUserQq(third);
			// The session credentials change only when the current login came through QQ, origin
			// "1"; for any other login kind the unbind touches storage only.
			if("1".equals(JsonUtil.getThirdOrigin())){
				User user = db.getUser();
				// Fallback order: a stored password is put back into JsonUtil and the third-party
				// pair is cleared; otherwise a stored Sina id, then a Weixin id, becomes the new
				// third-party login. If the user has none of these, the session keeps origin "1"
				// and the old QQ id.
				if(user.getPassword() != null && !user.getPassword().equals("")){
					JsonUtil.setUserPsd(user.getPassword());
					JsonUtil.setThirdId(null);
					JsonUtil.setThirdOrigin(null);
				}else{
					if(user.getSinaId() != null && !user.getSinaId().equals("")){
						JsonUtil.setThirdId(user.getSinaId());
						JsonUtil.setThirdOrigin("3");
					}else{
						if(user.getWeixinId() != null && !user.getWeixinId().equals("")){
							JsonUtil.setThirdId(user.getWeixinId());
							JsonUtil.setThirdOrigin("2");
						}
					}
				}
			}
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：解绑Weixin账号
	 * @throws BaseException 
	 */
	public static void unbindWeixin(Context context) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("UnbindWeixin");
		rqtMsg.setContent("");
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			// An empty ThirdParty clears the stored Weixin binding, as in unbindQq.
			db = new DatabaseHelper(context);
			ThirdParty third = new ThirdParty();
			db.updateUserWeixin(third);
			// Only a Weixin session (origin "2") is switched; its fallback order is stored
			// password, then Sina id, then QQ id, and with none of them the session is left as it
			// was.
			if("2".equals(JsonUtil.getThirdOrigin())){
				User user = db.getUser();
				if(user.getPassword() != null && !user.getPassword().equals("")){
					JsonUtil.setUserPsd(user.getPassword());
					JsonUtil.setThirdId(null);
					JsonUtil.setThirdOrigin(null);
				}else{
					if(user.getSinaId() != null && !user.getSinaId().equals("")){
						JsonUtil.setThirdId(user.getSinaId());
						JsonUtil.setThirdOrigin("3");
					}else{
						if(user.getQqId() != null && !user.getQqId().equals("")){
							JsonUtil.setThirdId(user.getQqId());
							JsonUtil.setThirdOrigin("1");
						}
					}
				}
			}
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：解绑Sina账号
	 * @throws BaseException 
	 */
	public static void unbindSina(Context context) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("UnbindSina");
		rqtMsg.setContent("");
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			// An empty ThirdParty clears the stored Sina binding, as in unbindQq.
			db = new DatabaseHelper(context);
			ThirdParty third = new ThirdParty();
			db.updateUserSina(third);
			// Only a Sina session (origin "3") is switched; its fallback order is stored password,
			// then Weixin id, then QQ id, and with none of them the session is left as it was.
			if("3".equals(JsonUtil.getThirdOrigin())){
				User user = db.getUser();
				if(user.getPassword() != null && !user.getPassword().equals("")){
					JsonUtil.setUserPsd(user.getPassword());
					JsonUtil.setThirdId(null);
					JsonUtil.setThirdOrigin(null);
				}else{
					if(user.getWeixinId() != null && !user.getWeixinId().equals("")){
						JsonUtil.setThirdId(user.getWeixinId());
						JsonUtil.setThirdOrigin("2");
					}else{
						if(user.getQqId() != null && !user.getQqId().equals("")){
							JsonUtil.setThirdId(user.getQqId());
							JsonUtil.setThirdOrigin("1");
						}
					}
				}
			}
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取各种所需要的配置信息
	 * @throws BaseException 
	 */
	public static void getInfo(Context context) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetInfo");
		// The current area id is sent, so ParameterConfig.area must be set first; the reply's area
		// then replaces it, which lets the area change without a new login.
		rqtMsg.setContent(""+ParameterConfig.area.getId());
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			Info info = (Info) JsonUtil.getObject(rps.getContent(), Info.class);
			ParameterConfig.area = info.getArea();
			db = new DatabaseHelper(context);
			// Ads and configs are refreshed here but tags are not, unlike the login methods which
			// refresh all three.
			db.updateAds(info.getAds());
			db.updateConfigs(info.getConfigs());
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取系统新闻管理列表
	 * @throws BaseException 
	 */
	public static List<News> getNews() throws BaseException{
		// The decoded news list is returned without being stored.
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetNews");
		rqtMsg.setContent("");
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			Type type = new TypeToken<List<News>>(){}.getType();  
			return (List<News>) JsonUtil.getObject(rps.getContent(), type);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：用户注册
	 * @throws BaseException 
	 */
	public static void register(Context context, User user) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("Register");
		// JsonUtil.setRqtMsgContent attaches the user to the request and hands back the message
		// that is then serialized in the same expression.
		String rqt = JsonUtil.getString(JsonUtil.setRqtMsgContent(rqtMsg, user));
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			User replyUser = (User) JsonUtil.getObject(rps.getContent(), User.class);
			db = new DatabaseHelper(context);
			// The user from the reply, not the one passed in, is stored, and its name, password
			// and id become the credentials JsonUtil holds; ParameterConfig.isLogin is not set
			// here.
			db.insertUser(replyUser);
			JsonUtil.setUserName(replyUser.getName());
			JsonUtil.setUserPsd(replyUser.getPassword());
			JsonUtil.setUserId(replyUser.getId());
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：用户信息更新
	 * @throws BaseException 
	 */
	public static void updateUInfo(Context context, User user) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("UpdateUInfo");
		String rqt = JsonUtil.getString(JsonUtil.setRqtMsgContent(rqtMsg, user));
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			User replyUser = (User) JsonUtil.getObject(rps.getContent(), User.class);
			// The reply's area replaces ParameterConfig.area before the user row is updated, so
			// the session follows any city change made by this update.
			ParameterConfig.area = replyUser.getArea();
			db = new DatabaseHelper(context);
			db.updateUser(replyUser);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：修改用户昵称
	 * @throws BaseException 
	 */
	public static void ModifyUNickname(Context context, String nickname) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("ModifyUNickname");
		rqtMsg.setContent(nickname);
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			db = new DatabaseHelper(context);
			// The stored nickname is taken from the argument, not from the reply, and is written
			// only after the server reported success.
			db.updateUserNickname(nickname);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：修改用户性别
	 * @throws BaseException 
	 */
	public static void ModifyUSex(Context context, int sex) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("ModifyUSex");
		// The sex value is sent as a raw int content; the stored value is updated from the same
		// argument on success.
		rqtMsg.setContent(sex);
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			db = new DatabaseHelper(context);
			db.updateUserSex(sex);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：修改用户城市
	 * @throws BaseException 
	 */
	public static void ModifyUCity(Context context, int cityId) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("ModifyUCity");
		rqtMsg.setContent(cityId);
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			// The server answers the city id with a full Area, which replaces
			// ParameterConfig.area, while the stored user keeps only the id.
			ParameterConfig.area = (Area) JsonUtil.getObject(rps.getContent(), Area.class);
			db = new DatabaseHelper(context);
			db.updateUserCity(cityId);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：添加用户意见
	 * @throws BaseException 
	 */
	public static void addSuggestion(String content) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("AddSuggestion");
		rqtMsg.setContent(content);
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		// Success needs no further work here; the only visible effect of this call is the
		// BaseException on a failing result.
		if(rps.getAccount().getResult().startsWith("S")){
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取用户信息
	 * @throws BaseException 
	 */
	public static void getUser(Context context) throws BaseException{
		// No content is set on this request, unlike the argument-free calls above that set an
		// empty string.
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetUInfo");
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			User user = (User) JsonUtil.getObject(rps.getContent(), User.class);
			db = new DatabaseHelper(context);
			// The fetched user overwrites the stored one, but the credentials in JsonUtil and the
			// session values in ParameterConfig are left alone.
			db.updateUser(user);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：发送邀请码，添加宝宝好友
	 * @throws BaseException 
	 */
	public static Baby sendInventCode(Context context, String code) throws BaseException{
		// The invitation code goes out as the content of the addBabyFriend action, and the baby it
		// links to is returned without touching storage or the default baby.
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("addBabyFriend");
		rqtMsg.setContent(code);
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			return (Baby) JsonUtil.getObject(rps.getContent(), Baby.class);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：设置默认宝宝
	 * @throws BaseException 
	 */
	public static void setRelationship(Context context, Relationship relation) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("SetRelationship");
		String rqt = JsonUtil.getString(JsonUtil.setRqtMsgContent(rqtMsg, relation));
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			// The passed relation, not anything from the reply, becomes the session default, and
			// the stored default baby id comes from its baby, so relation.getBaby() must not be
			// null.
			ParameterConfig.relation = relation;
			db = new DatabaseHelper(context);
			db.updateUserDefaultBaby(relation.getBaby().getId());
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取邀请码
	 * @throws BaseException 
	 */
	public static String getInventCode() throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetInvitation");
		// The default baby id is read from ParameterConfig.relation, so a relation with a baby
		// must already be set, for example by a login, addBaby or setRelationship; the id is sent
		// as an int here, not as a string.
		rqtMsg.setContent(ParameterConfig.relation.getBaby().getId());
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			// The reply content is decoded as a JSON string, which is the invitation code returned
			// to the caller.
			return (String) JsonUtil.getObject(rps.getContent(), String.class);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：添加标签，返回标签id
	 * @throws BaseException 
	 */
	public static int addTag(Context context, Tag t) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("AddTag");
		String rqt = JsonUtil.getString(JsonUtil.setRqtMsgContent(rqtMsg, t));
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			// The reply content is read directly as an int, the new tag id, without the JsonUtil
			// decode step; the tag is not stored locally.
			return rps.getContent().getAsInt();
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：添加宝宝
	 * @throws BaseException 
	 */
	public static void addBaby(Context context, Relationship relation) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("AddBaby");
		String rqt = JsonUtil.getString(JsonUtil.setRqtMsgContent(rqtMsg, relation));
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			// The relation echoed by the server, with its new baby, becomes the default baby both
			// in the session and in storage.
			Relationship replyRelation = (Relationship) JsonUtil.getObject(rps.getContent(), Relationship.class);
			ParameterConfig.relation = replyRelation;
			db = new DatabaseHelper(context);
			db.updateUserDefaultBaby(replyRelation.getBaby().getId());
			// ParameterConfig.needInviting is set from the role text: the role "妈妈" gives 2 and
			// any other role gives 1; logout resets it to -1 and needInviting() overwrites it from
			// the server.
			if(replyRelation.getRoleType().equals("妈妈")){
				ParameterConfig.needInviting = 2;
			}else{
				ParameterConfig.needInviting = 1;
			}
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：更新宝宝
	 * @throws BaseException 
	 */
	public static void updateBaby(Baby baby) throws BaseException{
		// This call and the four Modify calls below send the object and only report failure;
		// nothing local changes, so a cached ParameterConfig.relation keeps its old data until
		// getBaby refreshes it.
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("UpdateBaby");
		String rqt = JsonUtil.getString(JsonUtil.setRqtMsgContent(rqtMsg, baby));
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：更新宝宝名称
	 * @throws BaseException 
	 */
	public static void updateBNickname(Baby baby) throws BaseException{
		// Same flow as updateBaby under the ModifyBNickname action, sending the whole Baby object.
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("ModifyBNickname");
		String rqt = JsonUtil.getString(JsonUtil.setRqtMsgContent(rqtMsg, baby));
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：更新宝宝性别
	 * @throws BaseException 
	 */
	public static void updateBSex(Baby baby) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("ModifyBSex");
		String rqt = JsonUtil.getString(JsonUtil.setRqtMsgContent(rqtMsg, baby));
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：更新宝宝生日
	 * @throws BaseException 
	 */
	public static void updateBBirthday(Baby baby) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("ModifyBBirthday");
		String rqt = JsonUtil.getString(JsonUtil.setRqtMsgContent(rqtMsg, baby));
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：更新宝宝关系
	 * @throws BaseException 
	 */
	public static void updateBRelation(Relationship r) throws BaseException{
		// The whole Relationship is sent under the ModifyBRelation action; the session relation is
		// not updated on success.
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("ModifyBRelation");
		String rqt = JsonUtil.getString(JsonUtil.setRqtMsgContent(rqtMsg, r));
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取宝宝信息
	 * @throws BaseException 
	 */
	public static Relationship getBaby(int bid) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetBaby");
		rqtMsg.setContent(""+bid);
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			Relationship relation = (Relationship) JsonUtil.getObject(rps.getContent(), Relationship.class);
			// The session relation is replaced only when it already points to this baby id.
			// Example: with default baby 7, getBaby(7) refreshes ParameterConfig.relation, while
			// getBaby(9), or any call before a default is set, only returns the result.
			if(ParameterConfig.relation != null && ParameterConfig.relation.getBaby() != null && ParameterConfig.relation.getBaby().getId() == bid){
				ParameterConfig.relation = relation;
			}
			return relation;
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取宝宝列表
	 * @throws BaseException 
	 */
	public static List<Relationship> getBabyList() throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetBabies");
		rqtMsg.setContent("");
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			// All relations of the user are decoded through a TypeToken so the elements stay
			// Relationship objects; nothing is stored.
			Type type = new TypeToken<List<Relationship>>(){}.getType();  
			return (List<Relationship>) JsonUtil.getObject(rps.getContent(), type);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取宝宝好友信息
	 * @throws BaseException 
	 */
	public static List<Relationship> getFriendList() throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetBabyFriends");
		// The default baby id comes from ParameterConfig.relation; a null relation or baby throws
		// NullPointerException before any request is sent.
		rqtMsg.setContent(""+ParameterConfig.relation.getBaby().getId());
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			Type type = new TypeToken<List<Relationship>>(){}.getType(); 
			return (List<Relationship>) JsonUtil.getObject(rps.getContent(), type);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：是否需要邀请
	 * @throws BaseException 
	 */
	public static int needInviting(int babyId) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("NeedInviting");
		rqtMsg.setContent(""+babyId);
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			// The int reply is cached in ParameterConfig.needInviting as well as returned,
			// overwriting any value that addBaby set.
			int needInviting = rps.getContent().getAsInt();
			ParameterConfig.needInviting = needInviting;
			return needInviting;
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取指定的记录
	 * @throws BaseException 
	 */
	public static Jour getJour(long jId) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetJour");
		// The record id is sent as its decimal string, as in delJour, addJPraise and
		// getCommentPraises.
		rqtMsg.setContent(""+jId);
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			return (Jour) JsonUtil.getObject(rps.getContent(), Jour.class);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：设置默认baby后，重新获取一遍成长足迹列表
	 * @throws BaseException 
	 */
	public static PagedObject setDefaultBaby(Context context, int babyId, Page page) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("SetDefaultBaby");
		// One request both changes the default baby and returns a page of its records, using the
		// same SearchFactor shape as getJourList.
		SearchFactor factor = new SearchFactor();
		factor.setPage(page);
		factor.setBabyId(babyId);
		String rqt = JsonUtil.getString(JsonUtil.setRqtMsgContent(rqtMsg, factor));
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			db = new DatabaseHelper(context);
			// Only the stored default baby id changes; ParameterConfig.relation is left as before,
			// so the session default is refreshed only by a later getBaby or setRelationship.
			db.updateUserDefaultBaby(babyId);
			return (PagedObject) JsonUtil.getObject(rps.getContent(), PagedObject.class);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取成长足迹列表(按指定宝宝)
	 * @throws BaseException 
	 */
	public static PagedObject getJourList(int babyId, Page page) throws BaseException{
		// Builds the same baby id and page factor as setDefaultBaby but under the SeachJours
		// action, so the default baby is not changed; the overload below sends a factor the caller
		// built.
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("SeachJours");
		SearchFactor factor = new SearchFactor();
		factor.setPage(page);
		factor.setBabyId(babyId);
		String rqt = JsonUtil.getString(JsonUtil.setRqtMsgContent(rqtMsg, factor));
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			return (PagedObject) JsonUtil.getObject(rps.getContent(), PagedObject.class);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取成长足迹列表(按条件查询)
	 * @throws BaseException 
	 */
	public static PagedObject getJourList(SearchFactor sf) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("SeachJours");
		String rqt = JsonUtil.getString(JsonUtil.setRqtMsgContent(rqtMsg, sf));
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			return (PagedObject) JsonUtil.getObject(rps.getContent(), PagedObject.class);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取成长足迹查询信息列表(相关的人物，地点，活动)
	 * @throws BaseException 
	 */
	public static SearchFactorList getJourSearchFactors(SearchFactor factor) throws BaseException{
		// The factor selects which related people, places and activities come back for filtering;
		// the reply is decoded as one SearchFactorList.
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetJourSearchFactor");
		String rqt = JsonUtil.getString(JsonUtil.setRqtMsgContent(rqtMsg, factor));
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			return (SearchFactorList) JsonUtil.getObject(rps.getContent(), SearchFactorList.class);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取成长足迹查询信息列表(相关的标签)
	 * @throws BaseException 
	 */
	public static SearchFactorList getJourTags(SearchFactor factor) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetJourTags");
		String rqt = JsonUtil.getString(JsonUtil.setRqtMsgContent(rqtMsg, factor));
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			return (SearchFactorList) JsonUtil.getObject(rps.getContent(), SearchFactorList.class);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取相册列表
	 * @throws BaseException 
	 */
	public static List<Photo> getPhotoList(SearchFactor factor) throws BaseException{
		// Photos come back as a flat list rather than a paged object, decoded through a TypeToken.
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("SeachPics");
		String rqt = JsonUtil.getString(JsonUtil.setRqtMsgContent(rqtMsg, factor));
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			Type type = new TypeToken<List<Photo>>(){}.getType(); 
			return (List<Photo>) JsonUtil.getObject(rps.getContent(), type);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取相册的月份列表
	 * @throws BaseException 
	 */
	public static List<PhotoTime> getPhotoMonths(SearchFactor factor) throws BaseException{
		// Months and days share the PhotoTime type; only the action name differs between this call
		// and getPhotoDays.
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetPicMonths");
		String rqt = JsonUtil.getString(JsonUtil.setRqtMsgContent(rqtMsg, factor));
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			Type type = new TypeToken<List<PhotoTime>>(){}.getType(); 
			return (List<PhotoTime>) JsonUtil.getObject(rps.getContent(), type);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取相册月份下的日期列表
	 * @throws BaseException 
	 */
	public static List<PhotoTime> getPhotoDays(SearchFactor factor) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetPicDays");
		String rqt = JsonUtil.getString(JsonUtil.setRqtMsgContent(rqtMsg, factor));
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			Type type = new TypeToken<List<PhotoTime>>(){}.getType(); 
			return (List<PhotoTime>) JsonUtil.getObject(rps.getContent(), type);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：添加一条记录
	 * @throws BaseException 
	 */
	public static ScoresResult addJour(Jour jour) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("AddJour");
		String rqt = JsonUtil.getString(JsonUtil.setRqtMsgContent(rqtMsg, jour));
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			// The result is assembled from the reply's account fields (action, coins, level
			// scores) plus the content decoded as a Long, the new record id.
			ScoresResult sr = new ScoresResult();
			sr.setAction(rps.getAccount().getAction());
			sr.setAddCoins(rps.getAccount().getAddCoins());
			sr.setAddLevelScores(rps.getAccount().getAddLevelScores());
			sr.setjId((Long) JsonUtil.getObject(rps.getContent(), Long.class));
			return sr;
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：更新一条记录
	 * @throws BaseException 
	 */
	public static void updateJour(Jour jour) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("UpdateJour");
		String rqt = JsonUtil.getString(JsonUtil.setRqtMsgContent(rqtMsg, jour));
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：删除一条记录
	 * @throws BaseException 
	 */
	public static void delJour(long jId) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("DelJour");
		// The id is sent as a decimal string; success returns nothing and no local state changes.
		rqtMsg.setContent(""+jId);
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：添加一条记录评论
	 * @throws BaseException 
	 */
	public static RpsMsgAccount addJComment(JourComment c) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("AddJComment");
		String rqt = JsonUtil.getString(JsonUtil.setRqtMsgContent(rqtMsg, c));
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			// The whole reply account is returned so the caller can read the same reward fields
			// that addJour copies into a ScoresResult.
			return rps.getAccount();
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：添加一条记录点赞
	 * @throws BaseException 
	 */
	public static RpsMsgAccount addJPraise(long jId) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("AddJPraise");
		rqtMsg.setContent(""+jId);
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			return rps.getAccount();
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取一条记录所有评论点赞
	 * @throws BaseException 
	 */
	public static CommentPraise getCommentPraises(long jId) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetCommentPraises");
		rqtMsg.setContent(""+jId);
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			return (CommentPraise) JsonUtil.getObject(rps.getContent(), CommentPraise.class);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取美食列表
	 * @throws BaseException 
	 */
	public static PagedFood getFoodList(SearchFoodFactor sf) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetFoods");
		// The search factor object is set directly with setContent rather than through
		// JsonUtil.setRqtMsgContent, and the paged reply is decoded as a PagedFood.
		rqtMsg.setContent(sf);
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			return (PagedFood) JsonUtil.getObject(rps.getContent(), PagedFood.class);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取文章列表
	 * @throws BaseException 
	 */
	public static PagedArticle getArticleList(SearchArticleFactor sf) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetArticles");
		// Same flow as getFoodList with an article factor and a PagedArticle reply.
		rqtMsg.setContent(sf);
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			return (PagedArticle) JsonUtil.getObject(rps.getContent(), PagedArticle.class);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取专辑列表
	 * @throws BaseException 
	 */
	public static PagedAlbum getAlbumList(SearchAlbumFactor sf) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetAlbums");
		rqtMsg.setContent(sf);
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			return (PagedAlbum) JsonUtil.getObject(rps.getContent(), PagedAlbum.class);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取专辑歌曲列表
	 * @throws BaseException 
	 */
	public static List<BabySong> getSongList(int albumId) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetSongList");
		// The album id is sent as a string, and the songs are decoded through a TypeToken.
		rqtMsg.setContent(""+albumId);
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			Type type = new TypeToken<List<BabySong>>(){}.getType(); 
			return (List<BabySong>) JsonUtil.getObject(rps.getContent(), type);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取热搜词列表
	 * @throws BaseException 
	 */
	public static ArrayList<String> getHotwordList() throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetHotWords");
		rqtMsg.setContent("");
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			// The TypeToken names ArrayList<String> so the decoded object matches the ArrayList
			// cast and return type.
			Type type = new TypeToken<ArrayList<String>>(){}.getType(); 
			return (ArrayList<String>) JsonUtil.getObject(rps.getContent(), type);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取百科热搜词列表(按年龄段)
	 * @throws BaseException 
	 */
	public static ArrayList<String> getWikiHotwordList(int ageId) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetWikiHotWords");
		// The age group id is sent as a string; the reply is decoded the same way as in
		// getHotwordList.
		rqtMsg.setContent(ageId+"");
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			Type type = new TypeToken<ArrayList<String>>(){}.getType(); 
			return (ArrayList<String>) JsonUtil.getObject(rps.getContent(), type);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：搜索
	 * @throws BaseException 
	 */
	public static PagedArticle searchHotwordList(SearchKnowledgeFactor sf) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("SearchKnowledge");
		// Knowledge search returns the same PagedArticle shape as getArticleList, so both can feed
		// the same article list code.
		rqtMsg.setContent(sf);
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			return (PagedArticle) JsonUtil.getObject(rps.getContent(), PagedArticle.class);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取宝宝资料列表
	 * @throws BaseException 
	 */
	public static DatedBabyNews getBabyNewsList(SearchNewsFactor sf) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetBabyNews");
		// The news factor is sent directly and the reply decoded as a single DatedBabyNews object.
		rqtMsg.setContent(sf);
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			return (DatedBabyNews) JsonUtil.getObject(rps.getContent(), DatedBabyNews.class);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取推荐专辑列表
	 * @throws BaseException 
	 */
	public static List<SongAlbum> getRecommendAlbumList() throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetRecommendAlbumList");
		rqtMsg.setContent("");
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			// The list is decoded as an ArrayList and returned through the List return type.
			Type type = new TypeToken<ArrayList<SongAlbum>>(){}.getType(); 
			return (ArrayList<SongAlbum>) JsonUtil.getObject(rps.getContent(), type);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	/**
	 * 描述：获取推荐的宝宝资料列表
	 * @throws BaseException 
	 */
	public static List<BabyNewsArticel> getRecommendBabyNews() throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetRecommendBabyNews");
		rqtMsg.setContent("");
		String rqt = JsonUtil.getString(rqtMsg);
		String rpsStr = UrlWriter.write2Reply(rqt);
		RpsMsg rps = JsonUtil.getRpsMsg(rpsStr);
		if(rps.getAccount().getResult().startsWith("S")){
			Type type = new TypeToken<ArrayList<BabyNewsArticel>>(){}.getType(); 
			return (ArrayList<BabyNewsArticel>) JsonUtil.getObject(rps.getContent(), type);
		}else{
			throw new BaseException(rps.getAccount().getResult());
		}
	}
	public static void main(String[] arg){
	}
	
	/**
	 * Shared by every method that touches storage; each one assigns a new DatabaseHelper for its
	 * own context before using it, so the field only holds the helper from the most recent such
	 * call and no method reads it without assigning it first.
	 */
	private static DatabaseHelper db;

}
