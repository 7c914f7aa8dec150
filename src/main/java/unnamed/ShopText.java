/*
 * Static purchase text and settings: itemNames, itemDescriptions and packageIds each hold six
 * entries, and the description at an index is the purchase prompt for the item name at that same
 * index.
 */
package unnamed;

public final class ShopText {
    public static String channelCode = "YOUR_CHANNEL_CODE";
    public static String packageId = "YOUR_PACKAGE_ID";
    public static String[] packageIds = new String[]{"YOUR_ITEM_ID_1", "YOUR_ITEM_ID_2", "YOUR_ITEM_ID_3", "YOUR_ITEM_ID_4", "YOUR_ITEM_ID_5", "YOUR_ITEM_ID_6"};
    public static String payChannel = "101";
    public static int version = 1;
    public static String[] itemNames = new String[]{"关卡激活", "宝石重生", "无限资源", "时间停止", "45000金币", "套装"};
    public static String[] itemDescriptions = new String[]{"您是否购买关卡激活？永久开启所有游戏内容，感受惊心动魄的岛屿保卫战！", "您是否购买宝石重生？可使宝石重生恢复50%血量并无敌10秒。", "您是否购买无限资源秘籍？可使本关的资源为99999。", "您是否购买时间停止秘籍？可使所有怪物无法行动10秒。", "您是否购买45000游戏币？金币可在“敌后根据地”购买各种道具。", "您是否购买超值套装？套装包括跑鞋、大吊车、锯条、优惠卡、以及初级电磁炮。"};
    public static String supportPhone = "000-55501234";
}
