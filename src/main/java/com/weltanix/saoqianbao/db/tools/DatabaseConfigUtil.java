/*
 * Development-time tool that writes the ORMLite table config file for the row classes listed in
 * classes. Run main off-device; main and the private helper both pass the same array to
 * OrmLiteConfigUtil.writeConfigFile and only print any SQL or I/O error.
 */
package com.weltanix.saoqianbao.db.tools;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;
import com.weltanix.saoqianbao.db.dto.TabPlaces;
import com.weltanix.saoqianbao.db.dto.TabSqbUserInfos;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {

	/**
	*	在将模型类添加到此工程中时，需要在classes中填充模型类对象的class，
	*	类似需要：{User.class, Student.class, Teacher.class}
	*/
	private static final Class<?>[] classes = {TabSqbUserInfos.class, TabPlaces.class};

	/**
         * 运行此类中的main方法，生成 ormlite_config.txt文件，放入 ./res/raw 文件夹中即可
	 */
	public static void main(String[] args) {
		System.out.println("-----begin generate ormlite_config.txt-----------");
		try {
			// The generated file covers only the classes array, so a row class left out of it gets
			// no entry.
			writeConfigFile("ormlite_config.txt", classes);
			System.out.println("-----finish generate ormlite_config.txt------");
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
         * 自定义生成规则
	 */
	private static void generateConfigFileTypeTwo() {
		try {
			// Looks for the raw resource directory starting from ./res/raw relative to the working
			// directory, then writes the file there.
			File rawDir = findRawDir(new File("./res/raw"));
			File configFile = new File(rawDir, "ormlite_config.txt");
			writeConfigFile(configFile, classes);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
