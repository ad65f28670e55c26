/*
 * Flattens a tree of arbitrary bean objects into a breadth-first list using reflection. The
 * constructor captures the declared fields of one sample instance's class; fields marked
 * NodeChildren, NodeParent and NodePid are then reached through JavaBean-style getters and setters
 * whose names are built from the field names. treeToList first runs initParent recursively from
 * the roots, passing each node's owner to its setters, then changeTreeToList walks the roots and
 * their child lists level by level.
 */
package com.ixleria.koocet.widget.treehelp.utils;

import com.ixleria.koocet.widget.treehelp.annotation.NodeChildren;
import com.ixleria.koocet.widget.treehelp.annotation.NodeParent;
import com.ixleria.koocet.widget.treehelp.annotation.NodePid;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedList;

public class TreeListConvertUtils<T> {

    Class<? extends Object> clazz;//反射一个实体类
    Field[] declaredFields;//声明的变量

    public TreeListConvertUtils(T t) {
        clazz = t.getClass();
        // getDeclaredFields covers only fields declared on this exact class, so annotations on
        // inherited fields are not seen.
        declaredFields = clazz.getDeclaredFields();
    }


    /**
     * 将树转换为线性表
     *
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    public ArrayList<T> changeTreeToList(ArrayList<T> treeList) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        LinkedList<T> queue = new LinkedList<T>();//广度遍历队列
        ArrayList<T> nodeList = new ArrayList<T>();//线性表
        for (T t : treeList) {
            queue.add(t);
        }
        // Queue order gives breadth-first output: roots R1, R2, where R1 has children A and B and
        // A has child C, yield R1, R2, A, B, C.
        while (!queue.isEmpty()) {//队列不为空时继续遍历
            T oneNode = queue.removeFirst();
            nodeList.add(oneNode);
            for (Field field : declaredFields) {
                if (null != field.getAnnotation(NodeChildren.class)) {
                    field.setAccessible(true);
                    //获取子节点数据
                    Class<? extends Object> class1 = oneNode.getClass();
                    // The value is read through the public getter built from the field name, e.g.
                    // children gives getChildren; a missing getter throws NoSuchMethodException.
                    Object object = class1.getMethod(pareGetName(field.getName())).invoke(oneNode);
                    //当子节点不为空放入子节点队列
                    if (null != object && object instanceof ArrayList<?> && ((ArrayList<?>) object).size() > 0) {
                        ArrayList<T> list = (ArrayList<T>) object;
                        if (null != list && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                queue.add(list.get(i));
                            }
                        }
                    }
                }
            }
        }
        return nodeList;
    }

    /**
     * 初始化节点的父节点
     *
     * @param parent   默认传null即可
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    @SuppressWarnings("unused")
    public void initParent(T parent, ArrayList<T> nodeList) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        for (T oneNode : nodeList) {
            for (Field field : declaredFields) {
                if (null != field.getAnnotation(NodeParent.class)) {
                    field.setAccessible(true);
                    Class<? extends Object> class1 = oneNode.getClass();
                    // The setter is looked up with the sample class as parameter type, so it must
                    // accept that exact class; root nodes receive null.
                    class1.getMethod(pareSetName(field.getName()), clazz).invoke(oneNode, parent);
                }
                if (null != field.getAnnotation(NodePid.class)) {
                    field.setAccessible(true);
                    Class<? extends Object> class1 = oneNode.getClass();
                    class1.getMethod(pareSetName(field.getName()), clazz).invoke(oneNode, parent);
                }
                if (null != field.getAnnotation(NodeChildren.class)) {
                    field.setAccessible(true);
                    //获取子节点数据
                    Class<? extends Object> class1 = oneNode.getClass();
                    Object object = class1.getMethod(pareGetName(field.getName())).invoke(oneNode);
                    //当子节点不为空时递归初始化子节点
                    if (null != object && object instanceof ArrayList<?> && ((ArrayList<?>) object).size() > 0) {
                        @SuppressWarnings("unchecked")
                        ArrayList<T> nodeArrayList = (ArrayList<T>) object;
                        // The current node becomes the parent of its children, so each level is
                        // linked in turn; recursion depth equals tree depth.
                        initParent(oneNode, nodeArrayList);
                    }
                }
            }
        }
    }


    /**
     * Returns null for null or empty input; otherwise only the first character is upper-cased,
     * e.g. "name" gives "getName".
     */
    public String pareGetName(String fildeName) {
        if (null == fildeName || "".equals(fildeName)) {
            return null;
        }
        return "get" + fildeName.substring(0, 1).toUpperCase()
                + fildeName.substring(1);
    }

    /**
     * Same naming rule as pareGetName with a "set" prefix, e.g. "parent" gives "setParent".
     */
    public String pareSetName(String fildeName) {
        if (null == fildeName || "".equals(fildeName)) {
            return null;
        }
        return "set" + fildeName.substring(0, 1).toUpperCase()
                + fildeName.substring(1);
    }

    /**
     * 转换工具 这里利用的广度遍历
     */
    public ArrayList<T> treeToList(ArrayList<T> treeList) {
        ArrayList<T> nodeList = null;
        try {
            if (null != treeList) {
                // Parents are linked before flattening, so the returned list holds nodes that
                // already point to their owners.
                initParent(null, treeList);
            }
            // Any exception leaves nodeList null, and a null treeList fails here and is caught
            // too, so callers receive null rather than an exception.
            nodeList = changeTreeToList(treeList);
        } catch (NoSuchMethodException e) {
            // 找不到对应的get/set方法时忽略
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nodeList;
    }

}
