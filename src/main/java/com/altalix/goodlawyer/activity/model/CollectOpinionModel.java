package com.altalix.goodlawyer.activity.model;

/**
 * 收藏的观点
 */
public class CollectOpinionModel {

}
