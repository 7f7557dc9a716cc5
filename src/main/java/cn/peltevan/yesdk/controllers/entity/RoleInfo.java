package cn.peltevan.yesdk.controllers.entity;

/**
 * The game's role, handed to the channel with the role reports. The SDK itself reads none of it.
 */
public class RoleInfo {
}
