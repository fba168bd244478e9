/*
 * Maps numeric task result codes to Chinese advice text for the user, held in a single lazily
 * created instance. The first getInstance call runs the private constructor, which fills the map
 * once, and callers then use getStringByCode on that shared instance. A lookup returns the text
 * listed for the code. Any unlisted code of 106496 or more falls back to one catch-all entry, and
 * other unlisted codes give null.
 */
package com.priviren.xcloud.app.thirdsrc.xunlei_lib.constant;

import java.util.HashMap;

public class TaskResultCode {

    /**
     * Stays null until the first getInstance call creates the instance.
     */
    private static TaskResultCode instance;
    //<taskresultcode,reason>
    private HashMap taskCodes = new HashMap();

    /**
     * The first call builds the instance and fills the map; later calls return that instance
     * without rebuilding it.
     */
    public static TaskResultCode getInstance() {
        if (instance == null) {
            instance = new TaskResultCode();
        }
        return instance;
    }

    /**
     * Private, so the only way to get an instance is through getInstance. The int literals autobox
     * to Integer keys, which matches the autoboxed int used in getStringByCode. Putting a key that
     * is already present would silently replace its earlier text.
     */
    private TaskResultCode() {
        taskCodes.put(3, "请彻底删除该任务，重新下载。");
        taskCodes.put(4, "请彻底删除该任务，重新下载。");
        taskCodes.put(5, "1：检测磁盘剩余空间；\n" +
                "2：检测磁盘是否可读写；\n" +
                "3：拔下硬盘连接PC修复硬盘文件，然后重新接上硬盘；\n" +
                "4：上述方法无效的情况下，请联系客服");
        taskCodes.put(28, "1：检测磁盘剩余空间；\n" +
                "2：检测磁盘是否可读写；\n" +
                "3：拔下硬盘连接PC修复硬盘文件，然后重新接上硬盘；\n" +
                "4：上述方法无效的情况下，请联系客服");
        taskCodes.put(32, "1：重新开始任务；\n" +
                "2：彻底删除任务，重新创建；\n" +
                "3：检测磁盘和网络；\n" +
                "4：重启设备；\n" +
                "5：上述方法无效的情况下，请联系客服");
        taskCodes.put(36, "重命名文件或者选择一个短的下载路径");
        taskCodes.put(78, "1：检测网络是否正常；\n" +
                "2：待网络正常的情况下，重新创建该任务");
        taskCodes.put(88, "1：检测网络是否正常；\n" +
                "2：待网络正常的情况下，重新创建该任务");
        taskCodes.put(101, "1：检测网络是否正常；\n" +
                "2：待网络正常的情况下，重新创建该任务");
        taskCodes.put(102, "彻底删除任务并重新创建任务，如果依然失败，请联系客服");
        taskCodes.put(104, "1.请把移动硬盘接到电脑上修复文件系统错误（在windows上看到移动硬盘图标，右键>属性>工具>开始检测>再选择自动修复文件系统错误）\n" +
                "2.接回盒子继续下载，如果仍失败，删除任务重新创建一次。");
        taskCodes.put(107, "1.请把移动硬盘接到电脑上修复文件系统错误（在windows上看到移动硬盘图标，右键>属性>工具>开始检测>再选择自动修复文件系统错误）\n" +
                "2.接回盒子继续下载，如果仍失败，删除任务重新创建一次。");
        taskCodes.put(108, "1.请把移动硬盘接到电脑上修复文件系统错误（在windows上看到移动硬盘图标，右键>属性>工具>开始检测>再选择自动修复文件系统错误）\n" +
                "2.接回盒子继续下载，如果仍失败，删除任务重新创建一次。");
        taskCodes.put(110, "重新启动设备即可恢复");
        taskCodes.put(111, "重新启动设备即可恢复");
        taskCodes.put(112, "请把移动硬盘内的空间清理一下，腾出足够的空间即可恢复");
        taskCodes.put(113, "1.请把移动硬盘接到电脑上修复文件系统错误（在windows上看到移动硬盘图标，右键>属性>工具>开始检测>再选择自动修复文件系统错误）\n" +
                "2.接回盒子继续下载，如果仍失败，删除任务重新创建一次。");
        taskCodes.put(115, "请检查硬盘或U盘的数据格式，如果是FAT32，请连接电脑，格式化为NTFS等支持4G以上大小文件的格式");
        taskCodes.put(130, "冷门资源，无法下载，请一段时间后再试");
        taskCodes.put(131, "1.请重新开始一次看看可否恢复\n" +
                "2.通过上述方式无效，联系迅雷客服寻求解决方案");
        taskCodes.put(201, "检查url是否合法。");
        taskCodes.put(202, "下载器中已有该任务，无法重复提交。");
        taskCodes.put(203, "该任务正在等待创建中，无法重复提交。");
        taskCodes.put(204, "更换有更大剩余空间的硬盘或删除硬盘中不需要的文件后再尝试创建。");
        taskCodes.put(205, "1.重新查移动硬盘\n" +
                "2.重启盒子\n" +
                "3.修复移动硬盘（在windows上看到移动硬盘图标 ，右键>属性>工具>开始检测>再选择自动修复文件系统错误）");
        taskCodes.put(206, "检查是否是有效的bt种子。");
        taskCodes.put(207, "升级客户端版本，或把bt任务转成磁力链创建。");
        taskCodes.put(209, "升级客户端版本，或把bt任务转成磁力链创建。");
        taskCodes.put(400, "检查原始链接，重新创建任务，如果还有错误，请重启程序");
        taskCodes.put(401, "1.请您确定盒子网络正常，等盒子闲时（暂停其他任务或者限制下载速度）在删掉失败任务重新创建。\n" +
                "2.要创建大批量任务的话，尽量分多次创建。如果还是失败，暂停所有任务后重启盒子，删掉失败任务重新创建。");
        taskCodes.put(403, "在迅雷7中尝试下载相同任务，如果没有问题而在远程下载中有问题请联系客服");
        taskCodes.put(404, "检查原始资源链接有无问题，没有问题重建任务");
        taskCodes.put(1025, "重新启动设备即可恢复");
        taskCodes.put(1624, "重新在远程下载网页端建立任务");
        taskCodes.put(2249, "网络错误，请检查网络连接是否正常");
        taskCodes.put(2298, "1.请把移动硬盘接到电脑上修复文件系统错误（在windows上看到移动硬盘图标，右键>属性>工具>开始检测>再选择自动修复文件系统错误）\n" +
                "2.接回盒子继续下载，如果仍失败，删除任务重新创建一次。");
        taskCodes.put(2750, "1.请确认该连接在迅雷7上是否可以正常建立，同样不行的话请更换下载连接；\n" +
                "2.如果无法解决的话联系迅雷客服寻求解决方案。");
        taskCodes.put(3082, "重命名文件或重新选择一个下载路径");
        taskCodes.put(4112, "请确定下载路径，任务名和url是否正确，是否带特殊字符或空格。尽量避免使用特殊字符或空格。");
        taskCodes.put(4200, "1.请确认该连接在迅雷7上是否可以正常建立，同样不行的话请更换下载连接。\n" +
                "2.如果无法解决的话联系迅雷客服寻求解决方案。");
        taskCodes.put(4201, "请把任务存放的文件夹名字改为纯英文或者是较短的名称、尽量避免使用特殊字符或空格。（目前BT任务不支持此操作）");
        taskCodes.put(4202, "请把任务的名字改为纯英文或者是较短的名称（目前BT任务不支持此操作）");
        taskCodes.put(4216, "请查看一下已完成或正在下载或垃圾箱中的任务列表中，是否已经存在这个资源。如果需要重新下载，删除之前创建的任务后继续下载。");
        taskCodes.put(6159, "1：拔下硬盘连接电脑，修复硬盘文件，然后重新接上硬盘；\n" +
                "2：上述方法无效的情况下，重启设备；\n" +
                "3：仍然出错的话，请联系客服");
        taskCodes.put(9217, "请彻底删掉该任务，重新创建，若仍出现，请重启设备");
        taskCodes.put(9228, "内部错误，尝试重启设备，还有该错误请联系客服");
        taskCodes.put(9230, "请检查网络是否异常，若无异常请重新创建该任务，还有问题请联系客服");
        taskCodes.put(9237, "请重新创建任务，如果还有错误请联系客服");
        taskCodes.put(9244, "检查原始资源链接有无问题，没有问题重建任务");
        taskCodes.put(9245, "请重新创建任务，如果还有错误请联系客服");
        taskCodes.put(9246, "内部错误，尝试重启设备，如果仍有错误请联系客服");
        taskCodes.put(9247, "检查原始资源链接有无问题，没有问题重建任务");
        taskCodes.put(9250, "内部错误，请暂停任务再开始，若还不行试试重建任务，如仍有错误请联系客服");
        taskCodes.put(9251, "请重新创建任务，还有问题请联系客服");
        taskCodes.put(9262, "请重新创建该任务");
        taskCodes.put(9264, "请重新创建任务，如果还有错误请联系客服");
        taskCodes.put(10251, "检查原始资源链接有无问题，没有问题重建任务");
        taskCodes.put(10255, "检查原始资源链接有无问题，没有问题重建任务");
        taskCodes.put(10260, "检查原始资源链接有无问题，没有问题重建任务");
        taskCodes.put(10261, "请检查ftp链接中的用户名密码是否正确");
        taskCodes.put(10265, "ftp服务器的实现不规范，请反馈给客服");
        taskCodes.put(15383, "请重建任务，依然无法下载完成的话请联系客服");
        taskCodes.put(15386, "在迅雷7中尝试下载相同任务，如果没有问题而在远程下载中有问题请联系客服");
        taskCodes.put(15389, "检查网络，如果没有问题请联系客服");
        taskCodes.put(15393, "删除任务，重新添加，如果还有错误请联系客服");
        taskCodes.put(15400, "1.确定磁盘有足够的剩余空间下载该bt任务。\n" +
                "2.创建任务是，尽量不勾选小的不需要的文件。");
        taskCodes.put(15414, "请对这个磁力链任务右键提取url，在迅雷7或者其他下载软件上，创建该任务，再取得种子（迅雷7创建该任务，种子是该任务目录下的.torrent文件），然后在远程下载web页面使用得到的种子创建bt任务。");
        taskCodes.put(106517, "请关闭迅雷服务，把硬盘中的ThunderDB文件夹删除，再重新启动迅雷服务即可。");
        // getStringByCode also returns this text for every unlisted code of 106496 or more.
        // Removing or renumbering this key would turn those fallback lookups into null results.
        taskCodes.put(106496, "1.请拔下硬盘重新接上，并修复磁盘。\n" +
                "2.若上述操作无效，请重启设备。");
    }

    /**
     * Below 106496 there is no fallback, so unlisted codes such as 6, 200 or any negative value
     * give null. A listed code returns its own text: 5 and 28 both return the same disk-check
     * advice.
     */
    public String getStringByCode(int code) {
        int resultCode = code;
        // Every code at or above 106496 without its own entry folds into the single 106496 entry,
        // so 106517 (added in the constructor) keeps its own text. An input of 200000 yields the
        // 106496 text.
        if (code >= 106496 && !taskCodes.containsKey(code)) {
            resultCode = 106496;
        }

        // resultCode is autoboxed to Integer, so it matches the stored keys. HashMap.get returns
        // null for a missing key, and casting null to String succeeds, so the null reaches the
        // caller without an exception.
        return (String) taskCodes.get(resultCode);
    }
}
