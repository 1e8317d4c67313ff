-- Base seed of the bundled database: the event's data as the backend stand-in holds it
-- (stubs/backend/data/bona.json; keep the two in step). Favourites, notes and contacts start empty.

-- every entity was last synced at 1424995200000 (2015-02-27); the backend's seed items are older
INSERT INTO bona_sync (entity, timestamp) VALUES
    ('asset', 1424995200000),
    ('country', 1424995200000),
    ('downloadable', 1424995200000),
    ('eventDay', 1424995200000),
    ('exhibitor', 1424995200000),
    ('location', 1424995200000),
    ('permissionGroup', 1424995200000),
    ('product', 1424995200000),
    ('session', 1424995200000),
    ('speaker', 1424995200000),
    ('tag', 1424995200000),
    ('track', 1424995200000),
    ('visitorGroup', 1424995200000),
    ('interest', 1424995200000),
    ('visitorRole', 1424995200000);

-- event days: the event is under way on the day the database is built (local time): day 2 is that day,
-- day 1 the day before; name dd-MM-yyyy, running times in ms (08:00-20:00)
INSERT INTO event_day (_id, name, timezoneOffset, runningTimeFrom, runningTimeTo)
    SELECT d, strftime('%d-%m-%Y', 'now', 'localtime', (d - 2) || ' days'), 3600000,
        (strftime('%s', 'now', 'localtime', 'start of day', (d - 2) || ' days', 'utc') + 8 * 3600) * 1000,
        (strftime('%s', 'now', 'localtime', 'start of day', (d - 2) || ' days', 'utc') + 20 * 3600) * 1000
    FROM (SELECT 1 AS d UNION ALL SELECT 2 UNION ALL SELECT 3 UNION ALL SELECT 4);

INSERT INTO track (_id, name, colour, priority) VALUES
    (1, 'Keynotes', '#C8102E', 1),
    (2, 'Conference', '#0072CE', 2),
    (3, 'App Developers', '#00A651', 3);

-- halls and stands
INSERT INTO location (_id, name, idhall, idStand) VALUES
    (1, '3A10', '3', '3A10'),
    (2, '3B20', '3', '3B20'),
    (3, '8.1C30', '8.1', '8.1C30'),
    (4, '8.1D40', '8.1', '8.1D40'),
    (5, 'Auditorium 1', '4', 'Auditorium 1'),
    (6, 'Theatre A', '4', 'Theatre A');

INSERT INTO country (_id, name) VALUES
    (1, 'Spain'),
    (2, 'United Kingdom'),
    (3, 'Germany'),
    (4, 'France'),
    (5, 'United States');

-- tags: the exhibitor filters read the children of 'Country', 'Hall' and 'Products'
INSERT INTO tag (_id, label, isRootParent, parent, isArchived) VALUES
    (1, 'Country', 1, NULL, 0),
    (2, 'Hall', 1, NULL, 0),
    (3, 'Products', 1, NULL, 0),
    (11, 'Spain', 0, 1, 0),
    (12, 'United Kingdom', 0, 1, 0),
    (13, 'Germany', 0, 1, 0),
    (21, 'Hall 3', 0, 2, 0),
    (22, 'Hall 8.1', 0, 2, 0),
    (31, 'Mobile Devices', 0, 3, 0),
    (32, 'Network Infrastructure', 0, 3, 0),
    (33, 'Apps and Services', 0, 3, 0);

INSERT INTO asset (_id, name, fileType, mimeType, url, width, height, size, exhibitor) VALUES
    (1, 'aurora-x1.png', 'image', 'image/png', 'http://localhost:18080/assets/aurora-x1.png', 400, 400, 2048, 1),
    (2, 'aurora-watch.png', 'image', 'image/png', 'http://localhost:18080/assets/aurora-watch.png', 400, 400, 2048, 1);

INSERT INTO downloadable (_id, name, downloadUrl, mimeType, fileType, size, fileName, exhibitor, permissionGroup) VALUES
    (1, 'Aurora product brochure', 'http://localhost:18080/files/aurora-brochure.pdf', 'application/pdf', 'pdf', 1024, 'aurora-brochure.pdf', 1, NULL),
    (2, 'Opening keynote slides', 'http://localhost:18080/files/opening-keynote.pdf', 'application/pdf', 'pdf', 4096, 'opening-keynote.pdf', NULL, 1);

-- products
INSERT INTO product (_id, name, fullDescription, mainImageUrl, exhibitorId) VALUES
    (1, 'Aurora X1 Phone', 'A rugged smartphone with a two day battery.', 'http://localhost:18080/assets/aurora-x1.png', 1),
    (2, 'Aurora Watch', 'A smartwatch that pairs with any phone.', 'http://localhost:18080/assets/aurora-watch.png', 1),
    (3, 'Brightwave Core', 'A cloud packet core for operators.', NULL, 2),
    (4, 'Cobalt Wallet', 'Mobile payments for small shops.', NULL, 3);

INSERT INTO product_image (ownerId, relatedId, seqNo) VALUES
    (1, 1, 0),
    (2, 2, 0);

INSERT INTO product_tag (ownerId, relatedId, seqNo) VALUES
    (1, 31, 0),
    (2, 31, 0),
    (3, 32, 0),
    (4, 33, 0);

-- exhibitors (addressCountry is a country _id)
INSERT INTO exhibitor (_id, name, fullDescription, featured, partnerApp, partnerAppUrl, boothType, addressCountry, logoUrl, contactWww, shareUrl, modifiedDate) VALUES
    (1, 'Aurora Mobile', 'Phones and wearables made in Barcelona.', 1, 1, 'http://localhost:18080/partnerapps/1', 'primary', '1', 'http://localhost:18080/assets/exhibitor-1.png', 'http://www.aurora-mobile.example.com', 'http://localhost:18080/share/exhibitor/1', 1424908800000),
    (2, 'Brightwave Networks', 'Network infrastructure for mobile operators.', 1, 0, NULL, 'primary', '2', 'http://localhost:18080/assets/exhibitor-2.png', 'http://www.brightwave-networks.example.com', 'http://localhost:18080/share/exhibitor/2', 1424908800000),
    (3, 'Cobalt Apps', 'Payment and loyalty apps for retailers.', 0, 1, 'http://localhost:18080/partnerapps/3', 'primary', '3', 'http://localhost:18080/assets/exhibitor-3.png', 'http://www.cobalt-apps.example.com', 'http://localhost:18080/share/exhibitor/3', 1424908800000),
    (4, 'Delta Sensors', 'Low power sensors for connected homes.', 0, 0, NULL, 'primary', '1', 'http://localhost:18080/assets/exhibitor-4.png', 'http://www.delta-sensors.example.com', 'http://localhost:18080/share/exhibitor/4', 1424908800000);

INSERT INTO exhibitor_tag (ownerId, relatedId, seqNo) VALUES
    (1, 11, 0),
    (1, 21, 1),
    (1, 31, 2),
    (2, 12, 0),
    (2, 21, 1),
    (2, 32, 2),
    (3, 13, 0),
    (3, 22, 1),
    (3, 33, 2),
    (4, 11, 0),
    (4, 22, 1),
    (4, 31, 2);

INSERT INTO exhibitor_location (ownerId, relatedId, seqNo) VALUES
    (1, 1, 0),
    (2, 2, 0),
    (3, 3, 0),
    (4, 4, 0);

INSERT INTO exhibitor_product (ownerId, relatedId, seqNo) VALUES
    (1, 1, 0),
    (1, 2, 1),
    (2, 3, 0),
    (3, 4, 0);

INSERT INTO exhibitor_downloadable (ownerId, relatedId, seqNo) VALUES
    (1, 1, 0);

-- speakers
INSERT INTO speaker (_id, firstNames, lastNames, companyName, jobTitle, fullDescription, mugShotUrl) VALUES
    (1, 'Ana', 'Garcia', 'Aurora Mobile', 'Chief Executive', 'Founded Aurora Mobile in 2009.', 'http://localhost:18080/assets/speaker-1.png'),
    (2, 'Ben', 'Hughes', 'Brightwave Networks', 'Chief Technology Officer', 'Builds networks for operators.', 'http://localhost:18080/assets/speaker-2.png'),
    (3, 'Chiara', 'Rossi', 'Cobalt Apps', 'Head of Product', 'Designs payment apps.', 'http://localhost:18080/assets/speaker-3.png');

INSERT INTO speaker_lead_chair_at_session (ownerId, relatedId, seqNo) VALUES
    (1, 1, 0);

INSERT INTO speaker_speaker_at_session (ownerId, relatedId, seqNo) VALUES
    (1, 1, 0),
    (1, 4, 1),
    (2, 1, 0),
    (2, 2, 1),
    (3, 3, 0),
    (3, 4, 1);

-- sessions (eventDay, track and leadChair are ids): each runs for an hour on its day, from two hours after
-- the hour the database is built, so today's is still to come
WITH s (id, name, fullDescription, track, eventDay, leadChair) AS (VALUES
    (1, 'Opening Keynote', 'The year ahead for the mobile industry.', 1, 1, 1),
    (2, 'The Connected Home', 'How devices at home talk to each other.', 2, 2, NULL),
    (3, 'Building Mobile Wallets', 'Lessons from shipping payment apps.', 3, 3, NULL),
    (4, 'Closing Panel', 'Speakers look back on the week.', 1, 4, NULL))
INSERT INTO session (_id, name, fullDescription, track, eventDay, runningTimeFrom, runningTimeTo, leadChair, shareUrl)
    SELECT id, name, fullDescription, track, eventDay,
        (strftime('%s', 'now') / 3600 * 3600 + (eventDay - 2) * 86400 + 2 * 3600) * 1000,
        (strftime('%s', 'now') / 3600 * 3600 + (eventDay - 2) * 86400 + 3 * 3600) * 1000,
        leadChair, 'http://localhost:18080/share/session/' || id
    FROM s;

INSERT INTO session_location (ownerId, relatedId, seqNo) VALUES
    (1, 5, 0),
    (2, 6, 0),
    (3, 6, 0),
    (4, 5, 0);

INSERT INTO session_speaker (ownerId, relatedId, seqNo) VALUES
    (1, 1, 0),
    (1, 2, 1),
    (2, 2, 0),
    (3, 3, 0),
    (4, 1, 0),
    (4, 3, 1);

INSERT INTO session_downloadable (ownerId, relatedId, seqNo) VALUES
    (1, 2, 0);

-- visitor groups and the 'Presentations' permission (session downloadables) for delegates
INSERT INTO visitor_group (_id, name) VALUES
    (1, 'Visitor'),
    (2, 'Delegate');

INSERT INTO permission_group (_id, name, permissionFailureMessage) VALUES
    (1, 'Presentations', 'Presentations are for delegates.');

INSERT INTO permission_group_visitor_group (ownerId, relatedId, seqNo, canFavourite, canOpen, canView) VALUES
    (1, 2, 0, 1, 1, 1);

-- networking interests (three parents) and visitor roles
INSERT INTO interest (_id, label, parent) VALUES
    (1, 'Company Main Activity', NULL),
    (2, 'Area of Responsibility', NULL),
    (3, 'Networking Interests', NULL),
    (11, 'Mobile Operator', 1),
    (12, 'Device Manufacturer', 1),
    (21, 'Marketing', 2),
    (22, 'Engineering', 2),
    (31, 'Internet of Things', 3),
    (32, 'Mobile Payments', 3);

INSERT INTO visitor_role (_id, name) VALUES
    (1, 'Decision Maker'),
    (2, 'Developer'),
    (3, 'Press');

-- full-text rows as the providers write them: value = ftsConversion.processValue(text)
INSERT INTO FTS (entity, entityId, attribute, value, weight) VALUES
    ('exhibitor', 1, 'name', ' Aurora MobileñçAurora Mobile', 1),
    ('exhibitor', 1, 'fullDescription', ' Phones and wearables arables rables ables made in Barcelona rcelona celona elona ñçPhones and wearables made in Barcelona.', 3),
    ('exhibitor', 1, 'categories', ' Mobile Devices vicesñçMobile Devices', 2),
    ('exhibitor', 1, 'product', ' Aurora X1 PhoneñçAurora X1 Phone', 4),
    ('exhibitor', 1, 'product', ' Aurora WatchñçAurora Watch', 4),
    ('exhibitor', 2, 'name', ' Brightwave ightwave ghtwave htwave twave Networks tworks worksñçBrightwave Networks', 1),
    ('exhibitor', 2, 'fullDescription', ' Network twork infrastructure frastructure rastructure astructure structure tructure ructure ucture cture for mobile operators erators rators ators ñçNetwork infrastructure for mobile operators.', 3),
    ('exhibitor', 2, 'categories', ' Network twork Infrastructure frastructure rastructure astructure structure tructure ructure ucture ctureñçNetwork Infrastructure', 2),
    ('exhibitor', 2, 'product', ' Brightwave ightwave ghtwave htwave twave CoreñçBrightwave Core', 4),
    ('exhibitor', 3, 'name', ' Cobalt AppsñçCobalt Apps', 1),
    ('exhibitor', 3, 'fullDescription', ' Payment yment and loyalty yalty apps for retailers tailers ailers ilers ñçPayment and loyalty apps for retailers.', 3),
    ('exhibitor', 3, 'categories', ' Apps and Services rvices vicesñçApps and Services', 2),
    ('exhibitor', 3, 'product', ' Cobalt WalletñçCobalt Wallet', 4),
    ('exhibitor', 4, 'name', ' Delta Sensors nsorsñçDelta Sensors', 1),
    ('exhibitor', 4, 'fullDescription', ' Low power sensors nsors for connected nnected nected ected homes ñçLow power sensors for connected homes.', 3),
    ('exhibitor', 4, 'categories', ' Mobile Devices vicesñçMobile Devices', 2),
    ('session', 1, 'name', ' Opening ening Keynote ynoteñçOpening Keynote', 1),
    ('session', 1, 'fullDescription', ' The year ahead for the mobile industry dustry ustry ñçThe year ahead for the mobile industry.', 2),
    ('session', 1, 'speaker', ' Ana GarciañçAna Garcia', 3),
    ('session', 1, 'speaker', ' Ben HughesñçBen Hughes', 3),
    ('session', 2, 'name', ' The Connected nnected nected ected HomeñçThe Connected Home', 1),
    ('session', 2, 'fullDescription', ' How devices vices at home talk to each other ñçHow devices at home talk to each other.', 2),
    ('session', 2, 'speaker', ' Ben HughesñçBen Hughes', 3),
    ('session', 3, 'name', ' Building ilding lding Mobile Wallets lletsñçBuilding Mobile Wallets', 1),
    ('session', 3, 'fullDescription', ' Lessons ssons from shipping ipping pping payment yment apps ñçLessons from shipping payment apps.', 2),
    ('session', 3, 'speaker', ' Chiara RossiñçChiara Rossi', 3),
    ('session', 4, 'name', ' Closing osing PanelñçClosing Panel', 1),
    ('session', 4, 'fullDescription', ' Speakers eakers akers look back on the week ñçSpeakers look back on the week.', 2),
    ('session', 4, 'speaker', ' Ana GarciañçAna Garcia', 3),
    ('session', 4, 'speaker', ' Chiara RossiñçChiara Rossi', 3),
    ('speaker', 1, 'name', ' Ana GarciañçAna Garcia', 1),
    ('speaker', 1, 'companyName', ' Aurora MobileñçAurora Mobile', 2),
    ('speaker', 1, 'jobTitle', ' Chief Executive ecutive cutive utiveñçChief Executive', 3),
    ('speaker', 1, 'fullDescription', ' Founded unded Aurora Mobile in 2009 ñçFounded Aurora Mobile in 2009.', 4),
    ('speaker', 2, 'name', ' Ben HughesñçBen Hughes', 1),
    ('speaker', 2, 'companyName', ' Brightwave ightwave ghtwave htwave twave Networks tworks worksñçBrightwave Networks', 2),
    ('speaker', 2, 'jobTitle', ' Chief Technology chnology hnology nology ology Officer ficerñçChief Technology Officer', 3),
    ('speaker', 2, 'fullDescription', ' Builds networks tworks works for operators erators rators ators ñçBuilds networks for operators.', 4),
    ('speaker', 3, 'name', ' Chiara RossiñçChiara Rossi', 1),
    ('speaker', 3, 'companyName', ' Cobalt AppsñçCobalt Apps', 2),
    ('speaker', 3, 'jobTitle', ' Head of Product oductñçHead of Product', 3),
    ('speaker', 3, 'fullDescription', ' Designs signs payment yment apps ñçDesigns payment apps.', 4);
