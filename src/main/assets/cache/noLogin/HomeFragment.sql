INSERT OR REPLACE INTO Cache (PageName, Value, UserId, CreateDate, UpdatedDate) VALUES ('HomeFragment', '{}', NULL, NULL, NULL)
