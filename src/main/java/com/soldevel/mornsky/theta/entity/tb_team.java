package com.soldevel.mornsky.theta.entity;

import com.soldevel.mornsky.theta.gson.JsonImp;

import java.io.Serializable;

/**
 * A row of the server's team table as the help screen's unused team request reads it; no screen
 * reads its fields (the about screen shows teams as teaminfo).
 */
public class tb_team extends JsonImp implements Serializable {
}
