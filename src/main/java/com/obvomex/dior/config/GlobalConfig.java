package com.obvomex.dior.config;

/**
 * GET /config 的远程配置。
 */
public class GlobalConfig {
}
