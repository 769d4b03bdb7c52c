/* Stand-in for the GDT SDK's marker interface of in-app pages (com.qq.e.base.IInApp). */
package com.qq.e.base;

public interface IInApp {
}
