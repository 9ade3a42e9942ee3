package handler;

import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;

import java.io.File;

/**
 * 配置感知接口
 *
 */
public interface ConfigLoader {
    /**
     * 加载配置数据
     *
     * @param account 账号
     */
    LoadResult load(String account);

    /**
     * 从文件加载配置
     *
     * @param account 账号
     * @param config  文件
     */
    LoadResult loadFromFile(String account, File config);


    /**
     * 获取用户配置信息
     *
     * @param account 账号
     * @return UserTraceConfigDto
     */
    UserTraceConfigDto getConfig(String account);

}
