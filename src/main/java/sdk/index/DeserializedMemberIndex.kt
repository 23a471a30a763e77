/*
 * Holds an f storage object plus one h_2.e_2 value per member kind, such as constructors,
 * functions, properties and annotations. Most kinds map to List<xh.a_2>; flags maps to Int, and
 * propertyConstants maps to a single nested xh value. It declares no behaviour, and it is open so
 * that it can be subclassed.
 */
package sdk.index

import di.f
import di.h_2
import xh.b_2
import xh.c_2
import xh.k_2
import xh.m_2
import xh.p
import xh.r
import xh.t_2

open class DeserializedMemberIndex(
    val storageManager: f,
    val flags: h_2.e_2<k_2, Int>,
    val classConstructors: h_2.e_2<c_2, List<xh.a_2>>,
    val functions: h_2.e_2<b_2, List<xh.a_2>>,
    val typeAliases: h_2.e_2<xh.h_2, List<xh.a_2>>,
    val properties: h_2.e_2<m_2, List<xh.a_2>>,
    val propertyFields: h_2.e_2<m_2, List<xh.a_2>>,
    val propertyDelegates: h_2.e_2<m_2, List<xh.a_2>>,
    val enumEntries: h_2.e_2<xh.f, List<xh.a_2>>,
    val propertyConstants: h_2.e_2<m_2, xh.a_2.b_2.c_2>,
    val nestedClasses: h_2.e_2<t_2, List<xh.a_2>>,
    val valueParameters: h_2.e_2<p, List<xh.a_2>>,
    val annotations: h_2.e_2<r, List<xh.a_2>>
)
