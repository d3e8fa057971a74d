// Stand-in for the Kingdee Cosmic BOS platform: the database's id generator.
package kd.bos.db;

import kd.bos.orm.ORM;

public class DB {
    public static long genLongId(String table) {
        return ORM.create().genLongId(table);
    }
}
