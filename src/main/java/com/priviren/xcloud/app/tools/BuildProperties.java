/*
 * Reads build.prop from the system root directory once, in the private constructor, and answers
 * every later lookup from that in-memory copy. newInstance is the only way to get one, and it
 * throws rather than returning an empty table.
 */
package com.priviren.xcloud.app.tools;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 系统build.prop里的属性（/system/build.prop）
 */
public class BuildProperties {

    private final Properties properties = new Properties();

    private BuildProperties() throws IOException {
        InputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    /** 读取系统属性，文件读不到时抛出IOException */
    public static BuildProperties newInstance() throws IOException {
        return new BuildProperties();
    }

    public boolean containsKey(String key) {
        return properties.containsKey(key);
    }

    public String getProperty(String name) {
        // null when the key is absent.
        return properties.getProperty(name);
    }
}
