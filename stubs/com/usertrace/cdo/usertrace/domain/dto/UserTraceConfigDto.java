// Stand-in for the OPPO user-trace SDK's config DTO, the type handler.ConfigLoader returns.
package com.usertrace.cdo.usertrace.domain.dto;

public class UserTraceConfigDto {
}
