/*
 * Wraps a java.io.File with a path string, a torrent flag and a parent link; the static
 * getLocalFileList methods turn a File array or list into LocalFile objects, each cloned from a
 * blank template and pointed at the same parent.
 */
package com.priviren.xcloud.app.domain;

import com.priviren.xcloud.model.bases.Domain;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地下载或者传向路由器的文件实体类
 */

public class LocalFile extends Domain implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private File file;              // 系统的文件封装类
    /**
     * Not derived from file: no constructor and no call to setFile fills it, so it stays null
     * until setFilePath is called.
     */
    private String filePath;        // 文件的完整路径
    private boolean isTorrent;       // 是否为bt种子文件
    /**
     * Only a reference, which clone copies as is, so a clone shares the same parent object.
     */
    private LocalFile parentLocalFile; // 该文件所属的父文件对象

    public LocalFile() {
    }

    public LocalFile(File file) {
        this.file = file;
    }

    public LocalFile(String filePath) {
        this.file = new File(filePath);
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isTorrent() {
        return isTorrent;
    }

    public void setIsTorrent(boolean torrent) {
        this.isTorrent = torrent;
    }

    public LocalFile getParentLocalFile() {
        return parentLocalFile;
    }

    public void setParentLocalFile(LocalFile parentLocalFile) {
        this.parentLocalFile = parentLocalFile;
    }

    // 重写克隆对象的方法，浅拷贝出一个新对象，克隆失败时返回null
    @Override
    protected Object clone() {
        LocalFile localFile = null;
        try {
            localFile = (LocalFile) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return localFile;
    }

    /**
     * 用来将本地的获取的文件列表信息进行处理
     */
    public static List<LocalFile> getLocalFileList(File[] files, LocalFile parentFile) {
        // A null array gives null rather than an empty list; an empty array gives an empty list.
        if (files == null) {
            return null;
        }
        // Arrays.asList wraps the array without copying it before delegating.
        return getLocalFileList(Arrays.asList(files), parentFile);
    }

    /**
     * 将上个重载的方法中处理后的文件列表返回
     */
    public static List<LocalFile> getLocalFileList(List<File> files, LocalFile parentFile) {
        List<LocalFile> localFiles = null;
        if (files != null) {
            localFiles = new ArrayList<>();
            // The template has a null file, a null path and isTorrent false, so each clone starts
            // with those values before its file and parent are set.
            LocalFile localFileTemp = new LocalFile();
            for (File file : files) {
                LocalFile localFile = (LocalFile) localFileTemp.clone();
                localFile.setFile(file);
                localFile.setParentLocalFile(parentFile);
                localFiles.add(localFile);
            }
        }
        return localFiles;
    }
}
