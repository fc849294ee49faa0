/*
 * Keeps only the id field of the new cart entry.
 */
package com.drametec.student.bean;

/**
 * 加入购物车后的购物车条目
 */
public class CartAddResponse {

    private int id;
}
