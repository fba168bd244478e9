package com.priviren.xcloud.datebases;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.xcloud.model.xcloud.User;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class UserHelper extends DBHepler {

	// 用于单线程访问数据库
	private static final Object lock = new Object();

	public UserHelper(Context context) {
		super(context);

	}

	/**
	 * 更新
	 * 
	 * @param userinfo
	 *            用户信息
	 * @param oldUser
	 *            更改前的版本
	 */
	private void updata(User userinfo, User oldUser) throws DbException {
		// Builds a comma-separated list of columns that differ from the stored row. Text fields
		// count only when the new value is non-null, so a value cannot be cleared to null this
		// way, while a stored null takes a new value.
		StringBuilder sb = new StringBuilder();
		if (userinfo.getUserName() != null) {
			if (!userinfo.getUserName().equals(oldUser.getUserName())) {
				sb.append("user_name");
			}
		}
		if (userinfo.getPassword() != null) {
			if (!userinfo.getPassword().equals(oldUser.getPassword())) {
				// sb.length() > 1 is used as "already holds a column name", which works because
				// every column name is longer than one character.
				if (sb.length() > 1) {
					sb.append(",");
				}
				sb.append("password");
			}
		}

		if (userinfo.getMobilePhone() != null) {
			if (!userinfo.getMobilePhone().equals(oldUser.getMobilePhone())) {
				if (sb.length() > 1) {
					sb.append(",");
				}
				sb.append("mobile_phone");
			}
		}

		if (userinfo.getUserEmail() != null) {
			if (!userinfo.getUserEmail().equals(oldUser.getUserEmail())) {
				if (sb.length() > 1) {
					sb.append(",");
				}
				sb.append("email");
			}
		}

		if (userinfo.getLastLoginTime() != null) {
			if (!userinfo.getLastLoginTime().toString()
					.equals(String.valueOf(oldUser.getLastLoginTime()))) {
				if (sb.length() > 1) {
					sb.append(",");
				}
				sb.append("user_last_login_date");
			}
		}

		if (userinfo.getLoginTimes() != oldUser.getLoginTimes()) {
			if (sb.length() > 1) {
				sb.append(",");
			}
			sb.append("login_times");
		}

		if (userinfo.isRemeber() != oldUser.isRemeber()) {
			if (sb.length() > 1) {
				sb.append(",");
			}
			sb.append("remeber");
		}

		// When nothing changed there are no columns to set, so no update is issued.
		if (sb.length() == 0) {
			return;
		}
		dbUtils.update(userinfo,
				WhereBuilder.b("user_id", "=", userinfo.getUserId()), sb
						.toString().split(","));
	}

	/**
	 * 
	 * 方法描述： 保存 或者 更新
	 * 
	 * @param userInfo
	 *            用户信息
	 * @return boolean 插入是否成功
	 * @throws DbException
	 */
	public boolean saveOrUpdate(User userInfo) throws DbException {
		boolean result = true;
		if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
			result = false;
		} else {
			// The lookup and then save-or-update sequence happens under the lock, so two callers
			// cannot both insert the same user_id.
			synchronized (lock) {
				User oldUser = getUserInfo(userInfo.getUserId());
				if (oldUser != null) {
					updata(userInfo, oldUser);
				} else {
					dbUtils.save(userInfo);
				}
			}
		}
		// true means only that the input had a user id. Database errors are thrown, not reported
		// through this value.
		return result;
	}

	/**
	 * 方法描述：删除用户信息
	 * 
	 * @param user_id
	 *            用户的ID
	 * @return boolean 删除是否成功
	 * @throws DbException
	 */
	public boolean delete(String user_id) throws DbException {
		boolean result = true;
		if (TextUtils.isEmpty(user_id)) {
			result = false;
		} else {
			synchronized (lock) {
				dbUtils.deleteById(User.class, user_id);
			}
		}
		return result;
	}

	/**
	 * 删除所有的
	 */
	public void deleteAll() throws DbException {
		synchronized (lock) {
			dbUtils.deleteAll(User.class);
		}
	}

	/**
	 * 方法描述：通过ID获取用户实体类
	 * 
	 * @param user_id
	 * @return User 用户实体类
	 * @throws DbException
	 */
	public User getUserInfo(String user_id) throws DbException {
		if (TextUtils.isEmpty(user_id)) {
			return null;
		}
		return dbUtils.findById(User.class, user_id);
	}

	/**
	 * 获取最后登录的用户
	 * 
	 * @throws DbException
	 */
	public User getLastLoginUser() throws DbException {
		// Returns the user with the latest user_last_login_date, or null if there are none.
		return dbUtils.findFirst(Selector.from(User.class).orderBy(
				"user_last_login_date", true));
	}

	/**
	 * 获取登录的用户
	 * 
	 * @param maxUser
	 *            最大值
	 * @throws DbException
	 */
	public List<User> getLastLoginUser(int maxUser) throws DbException {
		// A non-positive limit falls back to 10 users.
		if (maxUser <= 0) {
			maxUser = 10;
		}
		return dbUtils.findAll(Selector.from(User.class).orderBy(
				"user_last_login_date", true).limit(maxUser));
	}

	/**
	 * 获取所有登录过的用户
	 * 
	 * @throws DbException
	 */
	public List<User> getAllLoginUser() throws DbException {

		return dbUtils.findAll(Selector.from(User.class).orderBy(
				"user_last_login_date", true));
	}

	/**
	 * 更新头像信息
	 * 
	 * @param user
	 * @throws DbException
	 */
	public boolean updateUserHeadInfo(User user) throws DbException {
		boolean result = true;
		if (user == null || TextUtils.isEmpty(user.getUserId())) {
			result = false;
		} else {
			dbUtils.update(user, WhereBuilder.b("user_id", "=", user.getUserId()),
					"local_head_path", "remote_head_path");

		}
		return result;
	}

	/**
	 * 更新头像信息
	 * @param userId
	 * @param pathLocal
	 * @param pathRemote
	 * @throws DbException
	 */
	public boolean updateUserHeadInfo(String userId, String pathLocal,
			String pathRemote) throws DbException {
		boolean result = false;
		if (!TextUtils.isEmpty(userId)) {
			User temp = new User();
			temp.setUserId(userId);
			temp.setRemoteHeadPath(pathRemote);
			temp.setLocalHeadPath(pathLocal);
			dbUtils.update(temp, WhereBuilder.b("user_id", "=", userId),
					"local_head_path", "remote_head_path");
			result = true;
		}
		return result;
	}

}
